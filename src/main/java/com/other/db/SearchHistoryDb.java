/*
 * Reads, adds and clears rows of the search_history table through TableHelper.
 */
package com.other.db;

import com.other.xgltable.XgloSearchHistoryEntity;

import java.util.ArrayList;

/**
 * Searched words, oldest first (the search screen puts each one in front of the last).
 */
public class SearchHistoryDb {
    private static final SearchHistoryDb instance = new SearchHistoryDb();

    public static SearchHistoryDb getInstance() {
        return instance;
    }

    public ArrayList<XgloSearchHistoryEntity> getAllHistory() {
        // Rows with equal createTime keep their insertion order through the rowid tiebreak.
        return TableHelper.queryAll(SocialVideoDatabase.getInstance().getReadableDatabase(), XgloSearchHistoryEntity.class, "createTime ASC, rowid ASC");
    }

    /**
     * Returns the new row id, or -1 when nothing was stored.
     */
    public long insertHistory(XgloSearchHistoryEntity entity) {
        // Nothing checks for an earlier row with the same content, so searching a word again
        // stores it again.
        return TableHelper.insert(SocialVideoDatabase.getInstance().getWritableDatabase(), entity);
    }

    public void clearHistory() {
        SocialVideoDatabase.getInstance().getWritableDatabase().delete(TableRegistry.tables.get(XgloSearchHistoryEntity.class), null, null);
    }
}
