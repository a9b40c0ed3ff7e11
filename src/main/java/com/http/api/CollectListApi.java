/*
 * Request with no parameters; its path is appended to the server set in EasyConfig.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 我的收藏，返回 List<VideoEntity>
 */
public final class CollectListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/collect/list";
    }
}
