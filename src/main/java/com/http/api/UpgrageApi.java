/*
 * Request with no parameters for the newest version. The reply Bean gives the version code,
 * whether the upgrade is forced, whether it opens a web page, the address and the notes.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;

/**
 * 版本升级信息
 */
public final class UpgrageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/app/upgrade";
    }

    /**
     * Serializable, so the whole bean can be put into an Intent or a Bundle.
     */
    public static final class Bean implements Serializable {
        private int version_code;
        //1 强制升级
        private int is_force;
        //0 应用内下载，1 打开网页
        private int is_web;
        private String url;
        private String intro;

        public int getVersion_code() {
            return version_code;
        }

        public int getIs_force() {
            return is_force;
        }

        public int getIs_web() {
            return is_web;
        }

        public String getUrl() {
            return url;
        }

        public String getIntro() {
            return intro;
        }
    }
}
