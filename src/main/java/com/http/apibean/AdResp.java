/*
 * Holds the ad configuration read from the server. adsconf maps each slot to an InfoBean whose
 * sdk_list holds that slot's AdBean entries, and adspos holds one SdkConf per ad SDK. AdManager
 * gets a slot's AdBean through AppConfigHelper.getAdBean and compares its sdk_id with
 * AppPaths.sdkIdSelf to decide whether it can show the image itself. No class has setters, so
 * every field keeps what deserialisation put there, and a missing key leaves null or 0.
 */
package com.http.apibean;

import java.util.HashMap;
import java.util.List;

/**
 * 广告配置：adsconf 以广告位 id 为键（"1" 开屏、"2" 详情、"3" 下载……），adspos 为各 SDK 的参数
 */
public class AdResp {

    /**
     * Either getter returns null when the key was absent from the reply, so callers check before
     * reading.
     */
    private HashMap<String, InfoBean> adsconf;
    private AdConf adspos;

    public HashMap<String, InfoBean> getAdsconf() {
        return adsconf;
    }

    public AdConf getAdspos() {
        return adspos;
    }

    /**
     * 一个广告位
     */
    public static class InfoBean {
        //广告位配置的摘要，变化时重置次数
        private String md5;
        private List<AdBean> sdk_list;

        public String getMd5() {
            return md5;
        }

        public List<AdBean> getSdk_list() {
            return sdk_list;
        }
    }

    /**
     * 广告位中的一条广告
     */
    public static class AdBean {
        //所在广告位
        private String pos_id;
        /**
         * AdManager.isSelf compares this id as text with AppPaths.sdkIdSelf; only a match is
         * shown, and any other id is reported as a failed SDK ad.
         */
        private int sdk_id;
        //0 图片
        private int sdk_type;
        private String tag_id;
        //可展示次数，-1 不限
        private int num;
        /**
         * AdManager.adImage loads img_url; a tap passes jump_id and jump_url to
         * AppConfigHelper.openByType.
         */
        private String img_url;
        private int jump_id;
        private String jump_url;

        public String getPos_id() {
            return pos_id;
        }

        public int getSdk_id() {
            return sdk_id;
        }

        public int getSdk_type() {
            return sdk_type;
        }

        public String getTag_id() {
            return tag_id;
        }

        public int getNum() {
            return num;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getJump_id() {
            return jump_id;
        }

        public String getJump_url() {
            return jump_url;
        }
    }

    /**
     * One SdkConf per SDK; each getter is null when that SDK's key is missing.
     */
    public static class AdConf {
        private SdkConf taodou;
        private SdkConf osetsdk;
        private SdkConf fnmob;

        public SdkConf getTaodou() {
            return taodou;
        }

        public SdkConf getOsetsdk() {
            return osetsdk;
        }

        public SdkConf getFnmob() {
            return fnmob;
        }
    }

    /**
     * 一个 SDK 的应用 id、key 和各广告位的代码位
     */
    public static class SdkConf {
        private String app_id;
        private String key;
        private HashMap<String, String> value;

        public String getApp_id() {
            return app_id;
        }

        public String getKey() {
            return key;
        }

        public HashMap<String, String> getValue() {
            return value;
        }
    }
}
