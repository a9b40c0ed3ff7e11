/*
 * Row class for video_history. TableHelper fills it by reflection, and it is Serializable, so it
 * can be put in an Intent or Bundle. Several getters do not match their field names: getVideoId
 * returns id, getCollectionIndex returns position and getPlayPosition returns watchTime. Fields
 * with no accessors at all, such as is_not_share and collection, are still stored columns.
 */
package com.other.xgltable;

import java.io.Serializable;

/**
 * A watched video (table video_history).
 */
public class HistoryRecord implements Serializable {
    /**
     * The key that HistoryDao deletes and replaces by.
     */
    private int id;
    private String name;
    private String coverUrl;
    private String intro;
    private String remark;
    private int typeId;
    private String url;
    /**
     * Sort key of getHistoryList, newest first.
     */
    private long time;
    //剧集位置
    private int position;
    private long watchTime;
    private long duration;
    private int total;
    private int is_not_share;
    private int collection;

    public void setId(int id) {
        this.id = id;
    }

    public int getVideoId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCollectionIndex() {
        return position;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public long getPlayPosition() {
        return watchTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
