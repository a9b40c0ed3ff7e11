/*
 * Carries the resource and status fields of the engine's reply; it has getters only.
 */
package com.http.apibean;

/**
 * 本地 p2p 服务添加下载后的返回
 */
public class XgloDownloadAddSuccessEntry {

    private String resource;
    private int status;

    public String getResource() {
        return resource;
    }

    public int getStatus() {
        return status;
    }
}
