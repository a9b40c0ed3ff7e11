/*
 * Keeps watch history in the video_history table, replacing a video's old record on each insert
 * and reading records back newest first.
 */
package com.other.db;

import android.database.sqlite.SQLiteDatabase;

import com.other.xgltable.HistoryRecord;

import java.util.ArrayList;

/**
 * Watch history: one record per video, newest first.
 */
public class HistoryDao {
    private static final HistoryDao instance = new HistoryDao();

    public static HistoryDao getInstance() {
        return instance;
    }

    /**
     * Replaces the same video's earlier record.
     */
    public void insert(HistoryRecord record) {
        SQLiteDatabase db = SocialVideoDatabase.getInstance().getWritableDatabase();
        // If the delete or the insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the transaction back.
        db.beginTransaction();
        try {
            delete(record);
            TableHelper.insert(db, record);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(HistoryRecord record) {
        // Matches the id column against getVideoId, so every record of that video is removed.
        SocialVideoDatabase.getInstance().getWritableDatabase().delete(TableRegistry.tables.get(HistoryRecord.class),
                "id = ?", new String[]{String.valueOf(record.getVideoId())});
    }

    public ArrayList<HistoryRecord> getHistoryList() {
        // rowid breaks ties, so of two records saved with the same time, the later insert comes
        // first.
        return TableHelper.queryAll(SocialVideoDatabase.getInstance().getReadableDatabase(), HistoryRecord.class, "time DESC, rowid DESC");
    }
}
