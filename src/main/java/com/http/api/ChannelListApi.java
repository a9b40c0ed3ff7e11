/*
 * Request with no parameters. Each channel in the reply arrives as a Bean of id and name.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 首页频道
 */
public final class ChannelListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/channel/list";
    }

    public static final class Bean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
