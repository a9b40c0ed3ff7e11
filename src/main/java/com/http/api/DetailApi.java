/*
 * Asks for one video by the id given to setParams, which returns this so the call chains.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 视频详情，返回 VideoEntity（含 map_list 剧集）
 */
public final class DetailApi implements IRequestApi {

    private int vod_id;

    @Override
    public String getApi() {
        return "api/vod/detail";
    }

    public DetailApi setParams(int vod_id) {
        this.vod_id = vod_id;
        return this;
    }
}
