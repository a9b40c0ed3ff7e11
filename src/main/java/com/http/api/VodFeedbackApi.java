/*
 * Reports a problem with one video. setParams takes the video id, the tag number and the text, and
 * returns this so the call chains.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 视频问题反馈，tag 为问题标签序号（1..6）
 */
public final class VodFeedbackApi implements IRequestApi {

    private int vod_id;
    private int tag;
    private String content;

    @Override
    public String getApi() {
        return "api/vod/feedback";
    }

    public VodFeedbackApi setParams(int vod_id, int tag, String content) {
        this.vod_id = vod_id;
        this.tag = tag;
        this.content = content;
        return this;
    }
}
