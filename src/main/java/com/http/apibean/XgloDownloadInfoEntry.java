/*
 * Holds one download's state as the local P2P engine reports it: the resource, a status code, the
 * bytes so far, a percentage and a time.
 */
package com.http.apibean;

/**
 * 本地 p2p 服务 /control?msg=download_info 返回的一条下载
 */
public class XgloDownloadInfoEntry {

    private String resource;
    //4 下载完成
    private int download_status;
    private long download_size;
    //下载进度 0..100
    private int download_progress;
    /**
     * This is a boxed Long, so it is null when the reply has no time, and unboxing it without a
     * check throws NullPointerException.
     */
    private Long download_time;

    public String getResource() {
        return resource;
    }

    public int getDownload_status() {
        return download_status;
    }

    public long getDownload_size() {
        return download_size;
    }

    public int getDownload_progress() {
        return download_progress;
    }

    public Long getDownload_time() {
        return download_time;
    }
}
