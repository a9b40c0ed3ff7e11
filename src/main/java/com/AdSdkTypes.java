/*
 * Holds the sdk_id strings that tell the ad platforms apart; other code reads them through the
 * single INSTANCE, as AppPaths does.
 */
package com;

/**
 * The sdk_id values of the ad platforms in the ad config (AdResp.AdBean.sdk_id, as a string).
 */
public final class AdSdkTypes {

    public static final AdSdkTypes INSTANCE = new AdSdkTypes();

    //趣盟：剩余次数按tag_id计
    public final String TYPE_QUMENG = "2";
    //淘豆（MQ）
    public final String TYPE_TAODOU = "3";
    //oset（Adcash）
    public final String TYPE_OSET = "4";
    //fnmob
    public final String TYPE_FNMOB = "5";
}
