/*
 * Sends a feedback text with an optional image address. setParams sets both and returns this, so
 * the call chains.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 提交反馈，img 为 UpdateImageApi 返回的图片地址（可为空）
 */
public final class PostFeedbackApi implements IRequestApi {

    private String content;
    private String img;

    @Override
    public String getApi() {
        return "api/feedback/post";
    }

    public PostFeedbackApi setParams(String content, String img) {
        this.content = content;
        this.img = img;
        return this;
    }
}
