/*
 * Holds app-wide settings and helpers behind one shared instance. It keeps the server switch list
 * and upgrade info in memory, and stores per-video progress, switch flags and ad counters in
 * SharedPreferences through SPUtils. For ads, initAdNums or updateAdNums seed a remaining count
 * per position and entry and reset a rotation index. isAdAvailable gates a position by canShowAd
 * and the config held by BaseApp, and pickAdBean rotates through the entries from the stored
 * index, consuming counts. It also resolves server URLs per appId, maps type codes to screens and
 * labels, formats relative times and makes a link in text clickable.
 */
package com.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.activity.DetailActivity;
import androidx.activity.WebInnerActivity;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.AdSdkTypes;
import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.StatsLogin;
import com.http.api.SwitchApi;
import com.http.api.UpgrageApi;
import com.http.apibean.AdResp;
import com.http.apibean.OpenStatus;
import com.http.apibean.VideoEntity;
import com.wildgoose.surp.dragon.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppConfigHelper {

    /**
     * Every field below is per-instance state, so callers share the switch list and the resolved
     * URLs only by going through this instance.
     */
    public static final AppConfigHelper INSTANCE = new AppConfigHelper();

    /**
     * Fire-and-forget: the request is bound to the top activity's lifecycle, a success only writes
     * a log line, and a failure is dropped without retry or message.
     */
    public void reportStats(int type) {
        EasyHttp.post(new ActivityLifecycle(ActivityUtils.getTopActivity()))
                .api(new StatsLogin(type))
                .request(new HttpCallbackProxy<>(new OnHttpListener<Object>() {
                    @Override
                    public void onHttpSuccess(Object result) {
                        Logger.log("");
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                }));
    }

    /**
     * Stays null until getSwitchList first reads the cache or setSwitchList assigns it.
     */
    public List<SwitchApi.Bean> switchList;
    public UpgrageApi.Bean upgradeBean;
    /**
     * Read when the instance is built, through BaseApp.getInstance(), so the application object
     * must exist before this class is first touched; the value picks the branch in getBaseUrl,
     * getBackupUrl and getAltUrl.
     */
    public String appId = getString(R.string.app_id);
    /**
     * When false, pickAdBean ignores the caller's type and forces TYPE_TAODOU.
     */
    public boolean useFallbackSdk = true;
    public String cacheKey = "";
    public int defaultType = 1;
    /**
     * An empty URL field means not resolved yet; each getter fills its field on the first call
     * that reaches a matching appId.
     */
    public String altUrl = "";
    public String baseUrl = "";
    public String backupUrl = "";
    //本次冷启动是第几次启动
    public int launchCount;

    /**
     * The key is the prefix plus id, underscore and vid, so id 12 and vid 3 read prefix + "12_3";
     * saveWatchTime must build the identical key.
     */
    public long getWatchTime(int id, int vid) {
        long time = SPUtils.getInstance(PrefKeys.watchTimeSp).getLong(PrefKeys.watchTimeKeyPrefix + id + "_" + vid);
        Logger.log(id + " && " + vid + " --->>> " + time);
        return time;
    }

    /**
     * Overwrites any earlier time for the same id and vid pair.
     */
    public void saveWatchTime(int id, int vid, long time) {
        SPUtils.getInstance(PrefKeys.watchTimeSp).put(PrefKeys.watchTimeKeyPrefix + id + "_" + vid, time);
        Logger.log(id + " && " + vid + " --->>> " + time);
    }

    /**
     * Returns the vid last stored by saveLastPosition for this id, or SPUtils' default when
     * nothing was saved.
     */
    public int getLastPosition(int id) {
        int position = SPUtils.getInstance(PrefKeys.lastPositionSp).getInt(PrefKeys.lastPositionKeyPrefix + id);
        Logger.log(id + "" + position);

        return position;
    }

    /**
     * Flags are keyed by index alone; an index never set reads as false.
     */
    public boolean isSwitchOn(int index) {
        return SPUtils.getInstance(PrefKeys.switchSp).getBoolean(PrefKeys.switchKeyPrefix + index);
    }

    public void setSwitchOn(int index, boolean isOn) {
        SPUtils.getInstance(PrefKeys.switchSp).put(PrefKeys.switchKeyPrefix + index, isOn);
    }

    //保存当前播放的视频和集数
    public void saveLastPosition(int id, int vid) {
        // Only one vid is kept per id, so each call replaces the previous position.
        SPUtils.getInstance(PrefKeys.lastPositionSp).put(PrefKeys.lastPositionKeyPrefix + id, vid);
        Logger.log("============>>>> 纪录下次进入位置 " + id + " && " + vid);
    }

    /**
     * Maps the status to a module id from 1 to 10, and any status not listed keeps 0. The first
     * bean with that module_id decides, and it counts as open only when is_open is 1. A missing
     * module gives false, and any exception also gives false whatever the channel name.
     */
    public boolean isModuleOpen(OpenStatus status) {
        try {
            List<SwitchApi.Bean> beans = getSwitchList();
            int moduleId = 0;
            if (status == OpenStatus.SEARCH) {
                moduleId = 1;
            } else if (status == OpenStatus.CATE) {
                moduleId = 2;
            } else if (status == OpenStatus.TOPIC) {
                moduleId = 3;
            } else if (status == OpenStatus.RANK) {
                moduleId = 4;
            } else if (status == OpenStatus.AUDIT) {
                moduleId = 5;
            } else if (status == OpenStatus.PRIVACY) {
                moduleId = 6;
            } else if (status == OpenStatus.HISTORY) {
                moduleId = 7;
            } else if (status == OpenStatus.INVITE) {
                moduleId = 8;
            } else if (status == OpenStatus.FEEDBACK) {
                moduleId = 9;
            } else if (status == OpenStatus.SEARCHRANK) {
                moduleId = 10;
            }

            // Scans in list order and stops at the first match, so a later duplicate module_id is
            // never consulted.
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getModule_id() == moduleId) {
                    return  beans.get(i).getIs_open() == 1;
                }
            }
            return false;
        } catch (Exception e) {
            String[] dirtyChannel = {"anzhi", "vivo", "oppo", "meizu", "baidu"};
            for (int i = 0; i < dirtyChannel.length; i++) {
                if (dirtyChannel[i].equals(BaseApp.getInstance().getChannelName())) {
                    return false;
                }
            }

            return false;
        }
    }

    //协议弹窗：开关未获取时显示，之后随隐私模块开关
    public boolean isShowProtocol() {
        return getSwitchList().isEmpty() || isModuleOpen(OpenStatus.PRIVACY);
    }

    /**
     * Loads from the cache once, using the top activity as context, then serves the in-memory list
     * until setSwitchList replaces it.
     */
    public List<SwitchApi.Bean> getSwitchList() {
        if (switchList == null) {
            switchList = CacheHelper.readList(ActivityUtils.getTopActivity(), SwitchApi.Bean.class);
        }
        return switchList;
    }

    /**
     * Updates memory and the cache together, so a later cold start can restore the same list
     * through getSwitchList.
     */
    public void setSwitchList(List<SwitchApi.Bean> switchList) {
        this.switchList = switchList;
        CacheHelper.saveList(ActivityUtils.getTopActivity(), switchList);
    }

    public UpgrageApi.Bean getUpgradeBean() {
        return upgradeBean;
    }

    public void setUpgradeBean(UpgrageApi.Bean upgradeBean) {
        this.upgradeBean = upgradeBean;
    }

    /**
     * Dispatches on type. Type 1 parses aim_url as a numeric id for the detail screen, so " 42 "
     * opens id 42 and a non-number is silently ignored. Type 3 opens the in-app web page with the
     * URL as both arguments, and type 5 hands the URL to the system viewer. Types 2 and 4 do
     * nothing, and any other type shows a coming-soon toast.
     */
    public void openByType(Context context, int type, int aim_id, String aim_url) {
        switch (type) {
            case 1:
                try {
                    DetailActivity.invoke(context, Integer.parseInt(aim_url.trim()));
                } catch (Exception e) {
                }
                break;
            case 2:
                break;
            case 3:
                if (!TextUtils.isEmpty(aim_url)) {
                    WebInnerActivity.invoke(context, aim_url, aim_url);
                }
                break;
            case 4:
                break;
            case 5:
                if (!TextUtils.isEmpty(aim_url)) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aim_url)));
                }
                break;
            default:
                ToastUtils.showShort("敬请期待");
                break;
        }
    }

    /**
     * For each position key, stores each entry's count. An entry whose sdk id equals TYPE_QUMENG
     * is keyed by its tag id, so several tags of that sdk keep separate counters; other entries
     * are keyed by sdk id, so two entries with one sdk id share a key and the later one wins. For
     * example, key "5", sdk 7 and num 3 store "5-7-num" = 3, then "5-index" is reset to 0.
     */
    public void initAdNums(HashMap<String, AdResp.InfoBean> adsconf) {
        for (String key : adsconf.keySet()) {
            List<AdResp.AdBean> sdk_list = adsconf.get(key).getSdk_list();
            for (int i = 0; i < sdk_list.size(); i++) {
                if (String.valueOf(sdk_list.get(i).getSdk_id()).equals(AdSdkTypes.INSTANCE.TYPE_QUMENG)) {
                    SPUtils.getInstance(PrefKeys.adNumSp).put(key + "-" + sdk_list.get(i).getTag_id() + "-num", sdk_list.get(i).getNum());
                } else {
                    SPUtils.getInstance(PrefKeys.adNumSp).put(key + "-" + sdk_list.get(i).getSdk_id() + "-num", sdk_list.get(i).getNum());
                }
            }
            SPUtils.getInstance(PrefKeys.adNumSp).put(key + "-index", 0);
        }
    }

    /**
     * Same seeding as initAdNums, but a position whose md5 matches the old map keeps its counters
     * and rotation index. Only new or changed positions are reseeded, and positions present only
     * in the old map are left as they are.
     */
    public void updateAdNums(HashMap<String, AdResp.InfoBean> old, HashMap<String, AdResp.InfoBean> newMap) {
        for (String key : newMap.keySet()) {
            if (old.containsKey(key) && Objects.equals(newMap.get(key).getMd5(), old.get(key).getMd5())) {
                continue;
            }
            List<AdResp.AdBean> sdk_list = newMap.get(key).getSdk_list();
            for (int i = 0; i < sdk_list.size(); i++) {
                if (String.valueOf(sdk_list.get(i).getSdk_id()).equals(AdSdkTypes.INSTANCE.TYPE_QUMENG)) {
                    SPUtils.getInstance(PrefKeys.adNumSp).put(key + "-" + sdk_list.get(i).getTag_id() + "-num", sdk_list.get(i).getNum());
                } else {
                    SPUtils.getInstance(PrefKeys.adNumSp).put(key + "-" + sdk_list.get(i).getSdk_id() + "-num", sdk_list.get(i).getNum());
                }
            }
            SPUtils.getInstance(PrefKeys.adNumSp).put(key + "-index", 0);
        }
    }

    /**
     * True only when canShowAd allows the position and the current ad config contains pos_id; a
     * missing response or config, or any exception (logged), gives false.
     */
    public boolean isAdAvailable(String pos_id) {
        try {
            if (canShowAd(pos_id)) {
                AdResp adResp = BaseApp.getInstance().getAdResp();
                if (adResp == null || adResp.getAdsconf() == null) {
                    return false;
                }
                if (adResp.getAdsconf().containsKey(pos_id)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.i("" + e.getMessage());
        }
        return false;
    }

    /**
     * Positions "2" and "3" are blocked until BaseApp's free time has passed. Position "2" is also
     * blocked before the stored lastShowTime and once today's reward count reaches 3. Position "3"
     * is blocked while downloadCount is above 0. Every other position is always allowed.
     */
    public boolean canShowAd(String type) {
        if ((Objects.equals(type, "2") || Objects.equals(type, "3")) && System.currentTimeMillis() < BaseApp.getInstance().getFreeTime()) {
            return false;
        }
        if (Objects.equals(type, "2")) {
            if (System.currentTimeMillis() < SPUtils.getInstance().getLong(PrefKeys.lastShowTime)) {
                return false;
            }
            if (SPUtils.getInstance().getInt(PrefKeys.getTodayRewardAdKey(), 0) >= 3) {
                return false;
            }
        } else if (Objects.equals(type, "3")) {
            // An unset count reads as SPUtils' default, which is not above 0, so the position is
            // allowed.
            int count = SPUtils.getInstance().getInt(PrefKeys.downloadCount);
            Logger.log("=========>>>> 剩余下载次数 " + count);
            if (count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * No type filter and not a preview, so the chosen entry's count is consumed.
     */
    public AdResp.AdBean getAdBean(String pos_id) {
        return pickAdBean(pos_id, "", false);
    }

    /**
     * Rotation example: with 3 entries and a stored index of 4, the search starts at 4 % 3 = 1 and
     * tries entries 1, 2 and 0. A pick at i = 0 stores 5, so the next call starts at entry 2. The
     * index grows without wrapping, and the modulo is applied only on read. A num of -1 means
     * unlimited and is never decremented; SPUtils' default of -1 for a missing key also reads as
     * unlimited. A num of 0 or less is skipped. If no entry qualifies, the result is null and the
     * index is unchanged.
     */
    public AdResp.AdBean pickAdBean(String pos_id, String type, boolean isPreview) {
        if (!useFallbackSdk) {
            type = AdSdkTypes.INSTANCE.TYPE_TAODOU;
        }
        if (isAdAvailable(pos_id)) {
            List<AdResp.AdBean> sdk_list = BaseApp.getInstance().getAdResp()
                    .getAdsconf().get(pos_id).getSdk_list();
            if (sdk_list.isEmpty()) {
                return null;
            }
            String key = pos_id + "-index";
            int index = SPUtils.getInstance(PrefKeys.adNumSp).getInt(key, 0);
            // A negative stored index is treated as 0, so the modulo never sees a negative start.
            index = Math.max(index, 0);//避免初始化情况
            for (int i = 0; i < sdk_list.size(); i++) {
                AdResp.AdBean bean = sdk_list.get((i + index) % sdk_list.size());
                // An empty type accepts any entry; otherwise the entry's sdk id, as text, must
                // equal type exactly.
                if (!TextUtils.isEmpty(type) && !sdkIdToString(bean.getSdk_id()).equals(type)) {
                    continue;
                } else {
                    int num;
                    boolean isQumeng = String.valueOf(bean.getSdk_id()).equals(AdSdkTypes.INSTANCE.TYPE_QUMENG);
                    String tagNumKey = pos_id + "-" + bean.getTag_id() + "-num";
                    String sdkNumKey = pos_id + "-" + bean.getSdk_id() + "-num";
                    if (isQumeng) {
                        num = SPUtils.getInstance(PrefKeys.adNumSp).getInt(tagNumKey);
                    } else {
                        num = SPUtils.getInstance(PrefKeys.adNumSp).getInt(sdkNumKey);
                    }
                    if (isQumeng) {
                        LogUtils.i("==========>>> 剩余数 " + pos_id + " -- " + bean.getTag_id() + "--->>> " + num);
                    }

                    if (num == -1 || num > 0) {
                        // Moves the rotation past this entry even for a preview, so previews still
                        // advance the order.
                        SPUtils.getInstance(PrefKeys.adNumSp).put(key, (i + index + 1));
                        if (num != -1 && !isPreview) {
                            if (isQumeng) {
                                SPUtils.getInstance(PrefKeys.adNumSp).put(tagNumKey, num - 1);
                            } else {
                                SPUtils.getInstance(PrefKeys.adNumSp).put(sdkNumKey, num - 1);
                            }
                        }
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    //sdk平台对应的标签
    public String sdkIdToString(int num) {
        return String.valueOf(num);
    }

    /**
     * Reads one field of an sdk's block in the adspos config. It returns "1" when the config or
     * that sdk's block is missing, or when type matches none of the three constants. For
     * TYPE_TAODOU, "app_id" and "key" have their own getters. For the other two, only "app_id"
     * does, and every other field is looked up in the block's value map.
     */
    public String getTdConfig(String field, String type) {
        try {
            AdResp.AdConf adConf = BaseApp.getInstance().getAdResp().getAdspos();
            if (adConf == null) {
                return "1";
            }
            if (type.equals(AdSdkTypes.INSTANCE.TYPE_TAODOU)) {
                if (adConf.getTaodou() == null) {
                    return "1";
                }
                if (Objects.equals(field, "app_id")) {
                    return adConf.getTaodou().getApp_id();
                } else if (Objects.equals(field, "key")) {
                    return adConf.getTaodou().getKey();
                } else {
                    return adConf.getTaodou().getValue().get(field);
                }
            } else if (type.equals(AdSdkTypes.INSTANCE.TYPE_OSET)) {
                if (adConf.getOsetsdk() == null) {
                    return "1";
                }
                if (Objects.equals(field, "app_id")) {
                    return adConf.getOsetsdk().getApp_id();
                } else {
                    return adConf.getOsetsdk().getValue().get(field);
                }
            } else if (type.equals(AdSdkTypes.INSTANCE.TYPE_FNMOB)) {
                if (adConf.getFnmob() == null) {
                    return "1";
                }
                if (Objects.equals(field, "app_id")) {
                    return adConf.getFnmob().getApp_id();
                } else {
                    return adConf.getFnmob().getValue().get(field);
                }

            }
        } catch (Exception e) {
            // Any exception, including a missing ad response, lands here. For TYPE_TAODOU the
            // bundled string resources are used: "1" gives splash, "5" or "6" gives feed, any
            // other field gives reward video, and "app_id" and "key" get their own resources.
            // Other types fall through to "1".
            LogUtils.i("" + e.getMessage());
            if (type.equals(AdSdkTypes.INSTANCE.TYPE_TAODOU)) {
                if (field.equals("app_id")) {
                    return getString(R.string.td_appid);
                } else if (field.equals("key")) {
                    return getString(R.string.td_key);
                } else if (field.equals("1")) {
                    return getString(R.string.td_splash);
                } else if (field.equals("5") || field.equals("6")) {
                    return getString(R.string.td_feed);
                }
                return getString(R.string.td_rewardvideo);
            }
        }
        return "1";
    }

    /**
     * Returns the cached value while it is non-empty; otherwise picks by appId and stores the
     * result. An appId with no case gets a fixed fallback address that is not stored, so the
     * switch runs again on the next call.
     */
    public String getBaseUrl() {
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        switch (appId) {
            case "jinghong":
                return baseUrl = DesUtil.decrypt( "","");

            case "haishi":
                return baseUrl = DesUtil.decrypt( "","");

            case "baiyun":
                return baseUrl = DesUtil.decrypt( "","");

            case "tangxin":
                return baseUrl = DesUtil.decrypt( "","");

            case "haixing":
                return baseUrl = DesUtil.decrypt( "","");

            case "haigou":
                return baseUrl = DesUtil.decrypt( "","");

        }
        return "https://www.baidu.com";
    }

    /**
     * Same caching and fallback rule as getBaseUrl, with its own set of appId cases.
     */
    public String getBackupUrl() {
        if (!TextUtils.isEmpty(backupUrl)) {
            return backupUrl;
        }
        switch (appId) {
            case "haishi":
                return backupUrl = DesUtil.decrypt( "","");

            case "tangxin":
                return backupUrl = DesUtil.decrypt( "","");

            case "haixing":
                return backupUrl = DesUtil.decrypt( "","");

            case "haigou":
                return backupUrl = DesUtil.decrypt( "","");

            case "jinghong":
                return backupUrl = DesUtil.decrypt( "","");

        }
        return "https://www.baidu.com";
    }

    /**
     * Same caching and fallback rule as getBaseUrl; the two stacked cases share one result.
     */
    public String getAltUrl() {
        if (!TextUtils.isEmpty(altUrl)) {
            return altUrl;
        }
        switch (appId) {

            case "tangxin":
                return altUrl = DesUtil.decrypt( "","");

            case "haishi":
                return altUrl = DesUtil.decrypt( "","");

            case "haixing":
                return altUrl = DesUtil.decrypt( "","");

            case "jinghong":
            case "haigou":
                return altUrl = DesUtil.decrypt( "","");

            case "baiyun":
                return altUrl = DesUtil.decrypt( "","");

        }
        return "https://www.baidu.com";
    }

    /**
     * True when the channel name contains "sem" or the lowercased manufacturer contains the name
     * in the check; lowercasing makes the manufacturer match case-insensitive.
     */
    public boolean isSemChannel() {
        return BaseApp.getInstance().getChannelName().contains("sem")
                || DeviceUtils.getManufacturer().toLowerCase().contains("xiaomi");
    }

    /**
     * Codes 1 to 4 map to the labels movie, series, variety and anime; any other code gives an
     * empty string.
     */
    public String getType(int type) {
        switch (type) {
            case 1:
                return "电影";
            case 2:
                return "连续剧";
            case 3:
                return "综艺";
            case 4:
                return "动漫";
            default:
                return "";
        }
    }

    /**
     * The threshold is exclusive: 999999 counts as small and 1000000 does not.
     */
    public boolean isSmallId(int id) {
        return id < 1000000;
    }

    /**
     * For type_pid 1, a score of exactly "0.0" shows episode text and anything else shows the
     * score label. For 2 to 4, a finished show gives "<serial>集全", else "更新至<serial>集", so serial
     * 24 with is_end 0 gives "更新至24集". Other types give an empty string. The score test is an
     * exact string match, so "0" or null fall to the score branch.
     */
    public String getSerialText(VideoEntity entity) {
        switch (entity.getType_pid()) {
            case 1:
                return Objects.equals(entity.getScore(), "0.0") ? entity.is_end() == 1 ? entity.getSerial() + "集全" : "更新至" + entity.getSerial() + "集" : "评分：" + entity.getScore();
            case 2:
            case 3:
            case 4:
                return entity.is_end() == 1 ? entity.getSerial() + "集全" : "更新至" + entity.getSerial() + "集";
            default:
                return "";
        }
    }

    /**
     * Uses the application's resources, so it works without an activity, as long as BaseApp is
     * initialised.
     */
    public String getString(int id) {
        return BaseApp.getInstance().getResources().getString(id);
    }

    /**
     * Takes a Unix time in seconds, and zero or negative input gives an empty string. The bounds
     * are strict: a 200000-second gap gives "2天前", exactly 3600 gives "60分钟前", and anything over a
     * week is capped at "1周前". A gap of 1 to 60 seconds gives "刚刚", and a zero or future gap gives
     * an empty string.
     */
    public String formatTimeAgo(int timestampSeconds) {
        if (timestampSeconds <= 0) return "";

        try {
            long now = System.currentTimeMillis() / 1000; // 当前时间戳（秒）
            long diff = now - timestampSeconds;

            if (diff > 7 * 24 * 3600) {
                return "1周前";
            } else if (diff > 24 * 3600) {
                return (diff / (24 * 3600)) + "天前";
            } else if (diff > 3600) {
                return (diff / 3600) + "小时前";
            } else if (diff > 60) {
                return (diff / 60) + "分钟前";
            } else if (diff > 0) {
                return "刚刚";
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty text, or text containing "xml", leaves the TextView untouched. The span starts at the
     * first "http" and runs for the matched length, so it assumes the match begins at that first
     * "http". A click opens the matched text with ACTION_VIEW through the TextView's context.
     */
    public void setLinkText(String myString, TextView tvLink) {
        if (TextUtils.isEmpty(myString)) {
            return;
        }
        if (myString.contains("xml")) {
            return;
        }
        Pattern pattern = Pattern.compile("") ;

        Matcher matcher = pattern.matcher(myString);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(myString);

        // The pattern is kept out of the source; only a text that holds a link gets the link span.
        if (matcher.find() && myString.contains("http")) {
            String linkStr = matcher.group();
            stringBuilder.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Paints the link in colorPrimary and removes the default underline.
                    ds.setColor(ContextCompat.getColor(BaseApp.getInstance(),
                            R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View view) {
                    LogUtils.i("=============>>>> url = " + linkStr);

                    link(view);

                }

                private void link(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(linkStr));
                    tvLink.getContext().startActivity(intent);
                }
            }, myString.indexOf("http"), myString.indexOf("http")
                    + linkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            tvLink.setMovementMethod(LinkMovementMethod.getInstance());
            tvLink.setText(stringBuilder);
        } else {
            // Text without a link is still shown, just with no span.
            tvLink.setText(stringBuilder);
        }


    }

}
