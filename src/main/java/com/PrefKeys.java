/*
 * Names every preference file and key in one place, so the code that writes a value and the code
 * that reads it agree. Plain strings are either keys or preference file names. Names ending in an
 * underscore are prefixes that callers extend. Key wraps a key that also needs a show-time key and
 * a never-show key. getTodayRewardAdKey gives a key that changes with the day, so a count stored
 * under it starts again at zero each new day.
 */
package com;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Preference names and keys.
 */
public final class PrefKeys {

    public static final String USER_ID = "user_id";
    public static final String TOKEN = "token";
    public static final String PROTOCOL_AGREED = "protocol_agreed";
    public static final String LAUNCH_COUNT = "launch_count";
    public static final String P2P_CONFIG = "p2p_config";
    public static final String MAIN_HOST = "host_main";
    public static final String BACKUP_HOSTS = "host_main_backup";
    public static final String CLOUD_SHARE = "cloud_share";
    //邀请页的链接，也是复制的分享链接
    public static final String INVITE_URL = "invite_url";
    /**
     * A prefix: the caller appends its own part to make the full key.
     */
    public static final String SHARE_PIC_LOADED = "share_pic_loaded_";
    //免广告结束时间（毫秒）
    public static final String FREE_TIME = "free_time";
    public static final String lastShowTime = "last_show_time";
    public static final String downloadCount = "download_count";

    //广告配置
    public static final String AD_SP_NAME = "ad_config";
    /**
     * Stored in the AD_SP_NAME preference file with the other ad settings.
     */
    public static final Key AD_CONF_INIT = new Key("first_ad_init");
    public static final String adNumSp = "ad_num";

    //弹窗
    public static final Key NOTICE = new Key("notice");
    public static final Key SYS_TIME_NOTICE = new Key("sys_time_notice");

    //播放记录
    public static final String watchTimeSp = "watch_time";
    public static final String watchTimeKeyPrefix = "watch_time_";
    public static final String lastPositionSp = "last_position";
    public static final String lastPositionKeyPrefix = "last_position_";
    public static final String switchSp = "switch";
    public static final String switchKeyPrefix = "switch_";

    /**
     * Today's count of watched reward ads; the date is written as yyyyMMdd.
     */
    public static String getTodayRewardAdKey() {
        // Uses the device clock and time zone. Locale.US keeps the digits in Western form whatever
        // the device language is.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_preload_three_rewardAd";
    }

    /**
     * A preference with its derived keys.
     */
    public static final class Key {
        private final String key;

        public Key(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * For NOTICE this gives notice_show_time, and getNeverShowKey gives notice_never_show.
         */
        public String getShowTimeKey() {
            return key + "_show_time";
        }

        public String getNeverShowKey() {
            return key + "_never_show";
        }
    }
}
