/*
 * Reports one ad event to the server. The constructor copies the ad's position, platform and tag
 * from the config bean. The private fields are sent as request parameters under their own names,
 * so renaming a field changes what the server receives.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;
import com.http.apibean.AdResp;

/**
 * 广告事件上报：type 0 加载，1 展示，2 点击，3 失败（msg 为错误），4 播放完成
 */
public final class AdStatsApi implements IRequestApi {

    private String pos_id;
    private int sdk_id;
    private String tag_id;
    private int type;
    private String msg;

    public AdStatsApi(AdResp.AdBean bean, int type, String msg) {
        this.pos_id = bean.getPos_id();
        this.sdk_id = bean.getSdk_id();
        this.tag_id = bean.getTag_id();
        this.type = type;
        this.msg = msg;
    }

    @Override
    public String getApi() {
        return "api/ad/stats";
    }
}
