/*
 * Gathers fixed ad platform ids, the folder for upgrade packages and the agreement page addresses,
 * all read through INSTANCE. The agreement addresses are rebuilt on each call from the current
 * EasyConfig server, so they follow a later setMainHost.
 */
package com;

import com.hjq.http.EasyConfig;

import java.io.File;

/**
 * Ad platform ids, the apk folder and the agreement pages on the API server (its URL ends with "/").
 */
public final class AppPaths {

    public static final AppPaths INSTANCE = new AppPaths();

    //自身广告
    public final String sdkIdSelf = "1";
    public final String sdkIdMoqi = AdSdkTypes.INSTANCE.TYPE_TAODOU;
    public final String sdkIdAdcash = AdSdkTypes.INSTANCE.TYPE_OSET;
    //升级包下载目录，以分隔符结尾
    public final String apkDir = BaseApp.getInstance().getExternalFilesDir("apk") + File.separator;

    //隐私政策
    public String getPrivateAgreementUrl() {
        return EasyConfig.getInstance().getServer() + "static/privacy.html";
    }

    //用户协议
    public String getLoginProtocolUrl() {
        return EasyConfig.getInstance().getServer() + "static/protocol.html";
    }
}
