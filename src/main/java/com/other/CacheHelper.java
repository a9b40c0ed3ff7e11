/*
 * Keeps objects and lists as JSON in the "cache" preference file through utilcode SPUtils and
 * GsonUtils. Keys use the prefixes list_ and channel_, or the fixed hot-rank and hot-words keys.
 * The readers return null or an empty list, rather than throwing, when nothing is stored or the
 * JSON no longer parses. markWatched works differently: it inserts a row into the VIDEO_AD_LOOK
 * table of SocialVideoDatabase.
 */
package com.other;

import android.content.ContentValues;
import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.other.db.SocialVideoDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Objects and lists kept as JSON in the "cache" preference: an object under its class name, a list
 * under its element class name, a channel's list under the channel id.
 */
public final class CacheHelper {

    private static final String SP_NAME = "cache";
    private static final String KEY_HOT_RANK = "hot_rank";
    private static final String KEY_HOT_WORDS = "hot_words";

    public static void save(Context context, Object obj) {
        // The key is the runtime class name, so a subclass is saved under its own name and load
        // must be given that exact class.
        SPUtils.getInstance(SP_NAME).put(obj.getClass().getName(), GsonUtils.toJson(obj));
    }

    /**
     * The saved object of this class, or null.
     */
    public static <T> T load(Context context, Class<T> cls) {
        // SPUtils returns "" for a missing key, so json is not null here. A parse failure, for
        // example after a field changes type, is logged and treated as absent.
        String json = SPUtils.getInstance(SP_NAME).getString(cls.getName());
        try {
            return json.isEmpty() ? null : GsonUtils.fromJson(json, cls);
        } catch (RuntimeException e) {
            Logger.log("===========>>> " + e.getMessage());
            return null;
        }
    }

    /**
     * An empty list has no element class to be kept under, so it is not saved.
     */
    public static void saveList(Context context, List<?> list) {
        if (list != null && !list.isEmpty()) {
            putList("list_" + list.get(0).getClass().getName(), list);
        }
    }

    /**
     * Pass the element class that was used when saving, or the key will not match and the result
     * is empty.
     */
    public static <T> List<T> readList(Context context, Class<T> cls) {
        return readJsonList("list_" + cls.getName(), cls);
    }

    /**
     * Unlike the other saveList, this one stores a null or empty list too, as [], and overwrites
     * the channel's old list.
     */
    public static void saveList(Context context, int channelId, List<?> list) {
        putList("channel_" + channelId, list);
    }

    public static <T> List<T> getList(Context context, int channelId, Class<T> cls) {
        return readJsonList("channel_" + channelId, cls);
    }

    public static void saveHotRankCache(Context context, List<?> list) {
        putList(KEY_HOT_RANK, list);
    }

    public static <T> List<T> getHotRankCache(Context context, Class<T> cls) {
        return readJsonList(KEY_HOT_RANK, cls);
    }

    public static void saveHotWordsCache(Context context, List<?> list) {
        putList(KEY_HOT_WORDS, list);
    }

    public static <T> List<T> getHotWordsCache(Context context, Class<T> cls) {
        return readJsonList(KEY_HOT_WORDS, cls);
    }

    /**
     * 记录看过广告的剧集（VIDEO_AD_LOOK）
     */
    public static void markWatched(int vodId, int collection) {
        ContentValues values = new ContentValues();
        values.put("id", vodId);
        values.put("collection", collection);
        // The time is in milliseconds since the epoch.
        values.put("time", System.currentTimeMillis());
        SocialVideoDatabase.getInstance().getWritableDatabase().insert("VIDEO_AD_LOOK", null, values);
    }

    private static void putList(String key, List<?> list) {
        // A null list is stored as [], so readers get an empty list rather than null.
        SPUtils.getInstance(SP_NAME).put(key, GsonUtils.toJson(list == null ? new ArrayList<>() : list));
    }

    /**
     * The saved list, or an empty list.
     */
    private static <T> List<T> readJsonList(String key, Class<T> cls) {
        String json = SPUtils.getInstance(SP_NAME).getString(key);
        try {
            // GsonUtils.getListType builds a List of cls, so elements come back as cls rather than
            // as maps. A stored "null" text parses to null and also ends up as an empty list.
            List<T> list = json.isEmpty() ? null : GsonUtils.fromJson(json, GsonUtils.getListType(cls));
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            Logger.log("===========>>> " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
