/*
 * Request with no parameters; its path is appended to the server set in EasyConfig.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 排行榜，返回 List<BlockBean>
 */
public final class SearchHotRankApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/search/rank";
    }
}
