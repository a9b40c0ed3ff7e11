/*
 * Row class for search_history. createTime has only a setter and is read back through
 * SearchHistoryDb's sort order.
 */
package com.other.xgltable;

/**
 * A searched word (table search_history).
 */
public class XgloSearchHistoryEntity {
    private String content;
    private long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
