/*
 * Uploads a file together with a type number. The File field makes the request multipart, and the
 * reply Bean gives the address that PostFeedbackApi then takes as img.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * 上传图片（multipart），返回图片地址
 */
public final class UpdateImageApi implements IRequestApi {

    private int type;
    private File file;

    public UpdateImageApi(int type, File file) {
        this.type = type;
        this.file = file;
    }

    @Override
    public String getApi() {
        return "api/upload/image";
    }

    public static final class Bean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
