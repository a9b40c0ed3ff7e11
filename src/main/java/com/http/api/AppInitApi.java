/*
 * Request with no parameters. Its reply is parsed into Bean, which pairs the system config with
 * the user info.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloUserInfo;

/**
 * 初始化：系统配置和用户信息（按请求头 Device-Id 识别设备）
 */
public final class AppInitApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/app/init";
    }

    /**
     * Filled from the reply by the JSON names sys_conf and user_info; a part missing from the
     * reply stays null.
     */
    public static final class Bean {
        private XgloSysConf sys_conf;
        private XgloUserInfo user_info;

        public XgloSysConf getSys_conf() {
            return sys_conf;
        }

        public XgloUserInfo getUser_info() {
            return user_info;
        }
    }
}
