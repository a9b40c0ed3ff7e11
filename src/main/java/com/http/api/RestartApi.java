/*
 * Asks the server, or tells it, about a restart for one user of one app. The constructor takes all
 * three fields, and the reply Bean holds the is_restart flag.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 重启：type 0 查询该用户是否需要重启，1 用户已点击重启
 */
public final class RestartApi implements IRequestApi {

    private String app_id;
    private int user_id;
    private int type;

    public RestartApi(String app_id, int user_id, int type) {
        this.app_id = app_id;
        this.user_id = user_id;
        this.type = type;
    }

    @Override
    public String getApi() {
        return "api/user/restart";
    }

    public static final class Bean {
        private int is_restart;

        public int getIs_restart() {
            return is_restart;
        }
    }
}
