/*
 * Sends the invite code given to setParams, which returns this so the call chains into the
 * request.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 填写邀请码
 */
public final class CheckCodeApi implements IRequestApi {

    private String code;

    @Override
    public String getApi() {
        return "api/invite/check";
    }

    public CheckCodeApi setParams(String code) {
        this.code = code;
        return this;
    }
}
