/*
 * Takes one comma-separated id string: for example, "12,30" toggles both videos in a single call.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 收藏或取消收藏：ids 中（逗号分隔）已收藏的取消，未收藏的加入
 */
public final class CollectDeleteAddApi implements IRequestApi {

    private String ids;

    @Override
    public String getApi() {
        return "api/collect/toggle";
    }

    public CollectDeleteAddApi setParams(String ids) {
        this.ids = ids;
        return this;
    }
}
