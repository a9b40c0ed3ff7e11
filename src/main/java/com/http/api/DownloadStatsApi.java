/*
 * Reports one download. The constructor takes every field, and the fields are sent as parameters
 * under their own names, so renaming one changes the request.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 下载统计
 */
public final class DownloadStatsApi implements IRequestApi {

    private int vod_id;
    private String title;
    private int collection;
    private int type;

    public DownloadStatsApi(int vod_id, String title, int collection, int type) {
        this.vod_id = vod_id;
        this.title = title;
        this.collection = collection;
        this.type = type;
    }

    @Override
    public String getApi() {
        return "api/stats/download";
    }
}
