/*
 * Reports one event by its type number, which is fixed at construction.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 事件统计（1 进入首页，6 初始化成功）
 */
public final class StatsLogin implements IRequestApi {

    private int type;

    public StatsLogin(int type) {
        this.type = type;
    }

    @Override
    public String getApi() {
        return "api/stats/login";
    }
}
