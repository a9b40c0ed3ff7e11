/*
 * Stores download rows in the video_download table through SocialVideoDatabase. Rows are added
 * whole via TableHelper, then found again by their streamid column to mark them complete or delete
 * them. The table name is resolved once from TableRegistry when the class loads.
 */
package com.other.db;

import android.content.ContentValues;

import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.ArrayList;

/**
 * Downloaded episodes; each row is found by the stream id the local download service gave it.
 */
public class DownloadDbHelper {
    private static final DownloadDbHelper instance = new DownloadDbHelper();
    private static final String table = TableRegistry.tables.get(XgloVideoDownloadEntity.class);

    public static DownloadDbHelper getInstance() {
        return instance;
    }

    public void insert(XgloVideoDownloadEntity entity) {
        TableHelper.insert(SocialVideoDatabase.getInstance().getWritableDatabase(), entity);
    }

    /**
     * Changes only complete and size. Every row with that streamid is updated, and an unknown id
     * updates none.
     */
    public void updateComplete(int complete, String streamid, long size) {
        ContentValues values = new ContentValues();
        values.put("complete", complete);
        values.put("size", size);
        SocialVideoDatabase.getInstance().getWritableDatabase().update(table, values, "streamid = ?", new String[]{streamid});
    }

    /**
     * No order is requested, so callers should not rely on row order.
     */
    public ArrayList<XgloVideoDownloadEntity> queryAll() {
        return TableHelper.queryAll(SocialVideoDatabase.getInstance().getReadableDatabase(), XgloVideoDownloadEntity.class, null);
    }

    public void delete(XgloVideoDownloadEntity entity) {
        SocialVideoDatabase.getInstance().getWritableDatabase().delete(table, "streamid = ?", new String[]{entity.getStreamid()});
    }

    public void clear() {
        SocialVideoDatabase.getInstance().getWritableDatabase().delete(table, null, null);
    }
}
