/*
 * Holds the server's system settings. These are the P2P config text, the main host and its
 * backups, share and avatar images, the notice, the invite code switch and the ad reward amounts.
 * There are getters only, so a newer copy replaces the whole object. CacheHelper.save can keep it
 * under its class name.
 */
package com.http.apibean;

/**
 * 系统配置（初始化接口和 ConfigIndexApi 返回）
 */
public class XgloSysConf {

    private String p2p_config_str;
    private String host_main;
    //备用域名，逗号分隔
    private String host_main_backup;
    private String cloud_share;
    private String package_name;
    private String show_beian;
    private String user_avatar;
    private String service_avatar;
    private String share_pic;
    //首页公告
    private String notice;
    //邀请二维码是否显示
    private int invite_qrcode;
    //看广告奖励的下载次数
    private int video_download_count;
    //看广告奖励的免广告时长
    private int video_selected_switch;

    public String getP2p_config_str() {
        return p2p_config_str;
    }

    public String getHost_main() {
        return host_main;
    }

    public String getHost_main_backup() {
        return host_main_backup;
    }

    public String getCloud_share() {
        return cloud_share;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getShow_beian() {
        return show_beian;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getService_avatar() {
        return service_avatar;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public String getNotice() {
        return notice;
    }

    public int getInvite_qrcode() {
        return invite_qrcode;
    }

    public int getVideo_download_count() {
        return video_download_count;
    }

    public int getVideo_selected_switch() {
        return video_selected_switch;
    }
}
