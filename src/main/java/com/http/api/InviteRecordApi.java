/*
 * Request with no parameters listing invited users. Each element of the reply becomes a Bean of
 * nickname, picture and creation time.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 推广记录：填写了我的邀请码的用户
 */
public final class InviteRecordApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/invite/record";
    }

    public static final class Bean {
        private String nickname;
        private String pic;
        /**
         * Here the time is a string, not seconds held in an int as in FeedbackApi.
         */
        private String create_time;

        public String getNickname() {
            return nickname;
        }

        public String getPic() {
            return pic;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
