/*
 * Pages through the user's feedback. setParams picks the page, and each element of the reply is a
 * Bean holding the message, its image, the creation time and the reply.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 反馈列表，第 1 页为最新的反馈
 */
public final class FeedbackApi implements IRequestApi {

    private int page;

    @Override
    public String getApi() {
        return "api/feedback/list";
    }

    public FeedbackApi setParams(int page) {
        this.page = page;
        return this;
    }

    public static final class Bean {
        private String content;
        private String img;
        //秒
        private int create_time;
        private String reply;
        private int reply_at;

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        /**
         * Seconds: multiply by 1000L before using it as a Java time in milliseconds.
         */
        public int getCreate_time() {
            return create_time;
        }

        public String getReply() {
            return reply;
        }

        public int getReply_at() {
            return reply_at;
        }
    }
}
