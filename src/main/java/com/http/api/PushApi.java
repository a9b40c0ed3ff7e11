/*
 * Request with no parameters for the invite screen. The reply Bean gives the invite link, the
 * code, a QR image as base64 text, the number of invites, the VIP days and the rules.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 推广信息：邀请码、二维码、邀请人数和规则
 */
public final class PushApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/invite/info";
    }

    public static final class Bean {
        private String url;
        private String code;
        /**
         * Base64 text: it must be decoded into bytes before it can be shown as an image.
         */
        private String img_base64;
        private int invite_num;
        //-1 永久
        private int get_vip_day;
        private String[] rule;

        public String getUrl() {
            return url;
        }

        public String getCode() {
            return code;
        }

        public String getImg_base64() {
            return img_base64;
        }

        public int getInvite_num() {
            return invite_num;
        }

        /**
         * A value of -1 means the VIP has no end, so it cannot be shown as a count of days.
         */
        public int getGet_vip_day() {
            return get_vip_day;
        }

        public String[] getRule() {
            return rule;
        }
    }
}
