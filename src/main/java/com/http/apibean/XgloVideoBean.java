/*
 * Describes one episode. The id, episode number and title come from the detail list, and the play
 * address, ck, expiry, sek and check page come from VodUrlApi. Only vod_url, ck and check can
 * change after parsing. Because the class is Serializable, the current check flag is written along
 * with the rest.
 */
package com.http.apibean;

import java.io.Serializable;

/**
 * 一集视频（详情的 map_list）及其播放地址（VodUrlApi 返回）
 */
public class XgloVideoBean implements Serializable {

    private int id;
    //集数
    private int collection;
    private String title;
    private String vod_url;
    private String ck;
    //地址过期时间（秒）
    private long expire_time;
    private String sek;
    //需要滑动验证时的验证页
    private String check_url;
    //1 时只更新 ck，不重新播放
    private int update_ck;
    //选集列表中是否为当前播放的一集
    private boolean check;

    public int getId() {
        return id;
    }

    public int getCollection() {
        return collection;
    }

    public String getTitle() {
        return title;
    }

    public String getVod_url() {
        return vod_url;
    }

    /**
     * getVideoUri reads this same field, so a new value here also changes the download address.
     */
    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    /**
     * 下载用的地址，即 vod_url
     */
    public String getVideoUri() {
        return vod_url;
    }

    public String getCk() {
        return ck;
    }

    /**
     * AppUtils.buildPlayUrl and buildDownloadUrl take this as their ck argument and URI-encode it
     * into the local address.
     */
    public void setCk(String ck) {
        this.ck = ck;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public String getSek() {
        return sek;
    }

    public String getCheck_url() {
        return check_url;
    }

    /**
     * Any value other than 1 counts as false, including a missing key, which reads as 0.
     */
    public boolean isUpdateck() {
        return update_ck == 1;
    }

    /**
     * This is UI state kept on the bean; the server sets it only if the reply has a check key.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
