/*
 * Request with no parameters; its path is appended to the server set in EasyConfig.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 广告配置，返回 AdResp
 */
public final class AppAdApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/app/ad";
    }
}
