/*
 * Request with no parameters; the reply has the type that BaseApp keeps through setSysConf.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 系统配置，返回 XgloSysConf
 */
public final class ConfigIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/config/index";
    }
}
