/*
 * Request with no parameters. Each Bean in the reply names a module by its id and gives its open
 * flag.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 功能模块开关
 */
public final class SwitchApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/app/switch";
    }

    public static final class Bean {
        private int module_id;
        //1 开启
        private int is_open;

        public int getModule_id() {
            return module_id;
        }

        public int getIs_open() {
            return is_open;
        }
    }
}
