/*
 * Reports one playback. The constructor takes every field, and the fields are sent as parameters
 * under their own names.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 播放统计，时长单位为秒
 */
public final class PlayStatsApi implements IRequestApi {

    private int type_pid;
    private int vod_id;
    private String title;
    private String collection;
    /**
     * All three times are in seconds: a 45-minute episode gives a video_t of 2700.
     */
    private long video_t;
    private long play_t;
    private long skip_t;

    public PlayStatsApi(int type_pid, int vod_id, String title, String collection, long video_t, long play_t, long skip_t) {
        this.type_pid = type_pid;
        this.vod_id = vod_id;
        this.title = title;
        this.collection = collection;
        this.video_t = video_t;
        this.play_t = play_t;
        this.skip_t = skip_t;
    }

    @Override
    public String getApi() {
        return "api/stats/play";
    }
}
