/*
 * Application object that prepares the process. It records itself for getInstance, points requests
 * at the API host and restores the saved token header. It counts started activities to know when
 * the app is in the background: the first start after that opens LaunchActivity as a hot launch.
 * It keeps this run's system and ad config in memory, falls back to the cached system config, and
 * stores the ad-free end time in preferences.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.LaunchActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;
import com.http.apibean.AdResp;
import com.http.apibean.XgloSysConf;
import com.other.CacheHelper;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

import java.util.List;

public class BaseApp extends Application {

    /**
     * Set in onCreate and null before it, so every static helper that uses it must run after that.
     */
    private static BaseApp instance;
    //本地p2p服务端口，未加载时为0
    public static int port;
    //应用是否在后台
    public boolean isBackground = false;

    private XgloSysConf sysConf;
    private AdResp adResp;
    private List<String> domainUrls;
    //已启动（可见）的页面数
    private int startedCount = 0;

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * 加载p2p服务：starts the engine with the stored P2P config and keeps its port.
     */
    public static void loadP2pSdk() {
        // Reads the config stored under PrefKeys.P2P_CONFIG and uses instance, so it must be
        // called after onCreate.
        port = com.pp.hls.start(instance, SPUtils.getInstance().getString(PrefKeys.P2P_CONFIG));
        Logger.log("==========>>> p2p port = " + port);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        //接口域名：系统属性 api.host 优先于 string 资源 api_host
        String host = System.getProperty("api.host");
        setMainHost(TextUtils.isEmpty(host) ? getString(R.string.api_host) : host);
        //之前保存的token
        String token = SPUtils.getInstance().getString(PrefKeys.TOKEN);
        // Keeps a login across restarts: every later request carries the saved token header.
        if (!TextUtils.isEmpty(token)) {
            EasyConfig.getInstance().addHeader("token", token);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Back from the background (not the first start): the hot launch shows the splash ad.
                if (startedCount == 1 && isBackground) {
                    isBackground = false;
                    // If the screen coming back is LaunchActivity itself, it is not opened a
                    // second time.
                    if (!(activity instanceof LaunchActivity)) {
                        LaunchActivity.invoke(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // Trace: the last screen stops and the count goes from 1 to 0, so the app is
                // marked as in the background, and the next start opens the splash. During a
                // rotation the count drops to 0 only briefly, so that is not treated as leaving.
                if (startedCount == 0 && !activity.isChangingConfigurations()) {
                    isBackground = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The system config of this run, else the one cached by the last init.
     */
    public XgloSysConf getSysConf() {
        // The cache is read only while sysConf is null. After setSysConf with a value it is not
        // read again.
        if (sysConf == null) {
            sysConf = CacheHelper.load(this, XgloSysConf.class);
        }
        return sysConf;
    }

    public void setSysConf(XgloSysConf sysConf) {
        this.sysConf = sysConf;
    }

    public AdResp getAdResp() {
        // Null until setAdResp is called in this run; unlike getSysConf, there is no cached
        // fallback.
        return adResp;
    }

    public void setAdResp(AdResp adResp) {
        this.adResp = adResp;
    }

    /**
     * 主域名：later requests go to it.
     */
    public void setMainHost(String host) {
        // Changes the server in the shared EasyConfig, so the AppPaths agreement addresses change
        // with it.
        EasyConfig.getInstance().setServer(host);
    }

    /**
     * 云域名：later requests go to it.
     */
    public void setCloudHost(String host) {
        // Writes the same EasyConfig server setting as setMainHost, so whichever call came last
        // decides where requests go.
        EasyConfig.getInstance().setServer(host);
    }

    //备用域名
    public void setDomainUrls(List<String> domainUrls) {
        this.domainUrls = domainUrls;
    }

    public String getChannelName() {
        return "official";
    }

    /**
     * 免广告结束时间（毫秒）
     */
    public long getFreeTime() {
        // Defaults to 0 when nothing is stored, a time long past.
        return SPUtils.getInstance().getLong(PrefKeys.FREE_TIME, 0);
    }

    public void setFreeTime(long freeTime) {
        SPUtils.getInstance().put(PrefKeys.FREE_TIME, freeTime);
    }
}
