/*
 * Keeps the last video the user watched, so that a prompt can offer to resume it.
 */
package com.http.apibean;

/**
 * 上次观看的视频，首页底部提示条显示
 */
public class XgloLastWatchVideo {

    private int vodId;
    //集数位置
    private int episode;
    //观看到的位置（毫秒）
    private long watchTime;
    private String name;

    /**
     * All four values are set only here, because the class has no setters; episode is stored but
     * has no getter.
     */
    public XgloLastWatchVideo(int vodId, int episode, long watchTime, String name) {
        this.vodId = vodId;
        this.episode = episode;
        this.watchTime = watchTime;
        this.name = name;
    }

    public int getVodId() {
        return vodId;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public String getName() {
        return name;
    }
}
