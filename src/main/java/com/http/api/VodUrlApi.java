/*
 * Asks for the address of one episode. The constructor sets the video, the map entry and the
 * episode number, and setXz changes the kind of address requested.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 一集的播放（xz = 1 时为下载）地址，返回 XgloVideoBean
 */
public final class VodUrlApi implements IRequestApi {

    private int vod_id;
    private int vod_map_id;
    private int collection;
    /**
     * Stays 0 unless setXz is called, so a plain request asks for the play address.
     */
    private int xz;

    public VodUrlApi(int vod_id, int vod_map_id, int collection) {
        this.vod_id = vod_id;
        this.vod_map_id = vod_map_id;
        this.collection = collection;
    }

    @Override
    public String getApi() {
        return "api/vod/url";
    }

    public VodUrlApi setXz(int xz) {
        this.xz = xz;
        return this;
    }
}
