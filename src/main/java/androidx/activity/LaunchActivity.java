/*
 * Shows the launch screen and decides how startup proceeds once the protocol has been agreed to. A
 * hot launch, flagged by the "hotLaunch" extra that invoke sets, only shows a splash ad. A cold
 * launch starts the init request, a cloud-domain fallback after 3 s and the ad-config request side
 * by side. Every path ends in startAct, reached from a finished or failed ad, from apiSwitch when
 * no ad will show, or from timeOutRunnable posted on rlParent. The flags initSuccess,
 * isLoadAdFailed and canJumpImmediately are shared by network callbacks, ad listeners and
 * lifecycle methods to keep fallbacks and jumps from running twice.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.AppPaths;
import com.BaseActivity;
import com.BaseApp;
import com.PrefKeys;
import com.adcash.sdk.api.splash.AcSplashAd;
import com.adcash.sdk.api.splash.AcSplashAdListener;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.dialog.ProtocolDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.AppAdApi;
import com.http.api.AppInitApi;
import com.http.api.SwitchApi;
import com.http.apibean.AdResp;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.moqi.sdk.callback.SplashAdCallBack;
import com.moqi.sdk.manager.splash.MQSplashAdView;
import com.other.AdManager;
import com.other.AppConfigHelper;
import com.other.CacheHelper;
import com.other.DesUtil;
import com.other.HttpClient;
import com.other.ImageLoader;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

/**
 * 启动页
 */
public final class LaunchActivity extends BaseActivity {
    //是否是热启动
    public boolean hotLaunch = false;
    //启动图
    public ImageView ivLaunchPic;
    public RelativeLayout rlParent;
    public FrameLayout flAdContainer;
    //初始化是否成功
    public boolean initSuccess;
    public Runnable cloudrunnable = new Runnable() {
        @Override
        public void run() {
            // Posted on ivLaunchPic 3 s into a cold launch; apiAppInit sets initSuccess and
            // removes this callback on success, so the cloud host is only fetched when init has
            // not answered with usable data by then.
            if (!initSuccess){
                apiCloudDomain();
            }
        }
    };
    //控制一个广告是否加载失败
    public boolean isLoadAdFailed = false;
    //广告加载超时
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Last-resort exit: initData posts it with 10 s, and the self-served ad path re-posts
            // it with 3 s. Ad show callbacks, goMainFromInit and onPause remove it, so it fires
            // only when nothing else has moved on.
            goMainFromTimeOut();
        }
    };
    //是否可以立即跳转
    public boolean canJumpImmediately = false;


    /**
     * 检查是否已同意协议
     */
    private void checkProtocol(){
        // Consent is read from SPUtils with false as the default. initData runs straight away when
        // consent is stored or when the config turns the dialog off. Otherwise it waits for the
        // dialog listener, so no timeout or request starts before the user answers, and refusing
        // exits the app.
        boolean protocolAgreed = SPUtils.getInstance().getBoolean(PrefKeys.PROTOCOL_AGREED, false);
        if(!protocolAgreed) {
            if (AppConfigHelper.INSTANCE.isShowProtocol()) {
                ProtocolDialog dialog = new ProtocolDialog(this);
                dialog.show();
                dialog.setListener(agree -> {
                    if (agree) {
                        initData();
                    } else {
                        AppUtils.exitApp();
                    }
                });
            } else {
                // Stores consent when the dialog is disabled, so later launches take the direct
                // branch.
                SPUtils.getInstance().put(PrefKeys.PROTOCOL_AGREED, true);
                initData();
            }
        }else {
            initData();
        }

    }


    /**
     * 从初始化跳转到首页
     */
    private void goMainFromInit(){
        // Cancels the pending timeout so it cannot start HomeActivity a second time after this
        // jump.
        rlParent.removeCallbacks(timeOutRunnable);
        Logger.log("==========>> 进入首页 从初始化入口 或无广告");
        startAct();
    }

    /**
     * 从广告跳转到首页
     */
    private void goMainFromAd(){
        Logger.log("==========>> 进入首页 从广告入口 ");
        startAct();
    }

    /**
     * 从超时到首页
     */
    private void goMainFromTimeOut(){
        Logger.log("==========>> 进入首页 超时延迟10秒 ");
        startAct();
    }


    private void initData() {
        //设置一个device的header信息
        EasyConfig.getInstance().addHeader("Device-Id", DeviceUtils.getUniqueDeviceId());

        // The 10 s overall timeout starts before any request or ad load, so a launch whose
        // requests never answer still reaches startAct.
        rlParent.postDelayed(timeOutRunnable, 10000);
        //读取缓存并打开一次广告
        if(hotLaunch){
            //热启动只加载广告
            AdResp.AdBean ad = AppConfigHelper.INSTANCE.getAdBean("1");
            // A hot launch skips init and config fetching and relies on the ad config
            // AppConfigHelper already holds; with no ad bean it goes home at once.
            if(ad != null){
                loadSplashAd(ad);
            }else {
                goMainFromAd();
            }
        }else {
            //冷启动
             showDialog();

            //判断当前启动的次数
            int currentLanuch =  SPUtils.getInstance().getInt(PrefKeys.LAUNCH_COUNT,1);
            // The count defaults to 1 and is copied into AppConfigHelper.launchCount for apiGetAd
            // and apiSwitch. Example: on a first run it reads 1, so SDKs are initialised later in
            // apiGetAd, and 2 is saved; the next run reads 2 and calls initSdks here.
            AppConfigHelper.INSTANCE.launchCount = currentLanuch;
            //如果不是第一次启动直接初始化广告
            if(currentLanuch != 1){
                 AdManager.instance.initSdks();
            }
            // Init, the 3 s fallback timer and apiGetAd start without waiting on one another;
            // apiGetAd may already show a cached splash ad before init returns.
            apiAppInit(false);
            //如果3s未成功，启动备用域名
            ivLaunchPic.postDelayed(cloudrunnable,3000);
            //获取广告
            apiGetAd();

            //启动次数累计加1
            currentLanuch += 1 ;
            // Saved right after the requests are started, not after they succeed, so a launch
            // counts even if init fails.
            SPUtils.getInstance().put(PrefKeys.LAUNCH_COUNT,currentLanuch);

        }

    }

    private void initViews() {
         // Reads the hot-launch flag and binds the views; onCreate runs this before checkProtocol
         // because initData posts runnables on rlParent and ivLaunchPic.
         hotLaunch = getIntent().getBooleanExtra("hotLaunch",false);
        rlParent = findViewById(R.id.rlParent);
        flAdContainer = findViewById(R.id.flAdContainer);
        ivLaunchPic = findViewById(R.id.ivLaunchPic);


    }


    /**
     * 调用热启动
     */
    public static void invoke(Context context) {
        // Starts a fresh LaunchActivity with "hotLaunch" set, so initData only shows a splash ad.
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("hotLaunch",true);
        context.startActivity(intent);
    }



    private void loadSplashAd(AdResp.AdBean adBean) {
        // Hides the loading dialog, then dispatches on sdk_id against the AppPaths ids:
        // self-served image, MQSplashAdView, AcSplashAd, or straight home when none matches.
        hideDialog();
        //上报事件
        AdManager.instance.reportAdLoad(adBean);


        String sdk_id = String.valueOf(adBean.getSdk_id());
        //自身广告
        if(sdk_id.equals(AppPaths.INSTANCE.sdkIdSelf)){
            flAdContainer.removeAllViews();
            ImageView adImageView = new ImageView(this);
            adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Reuses the container's layout params so the image covers the same area.
            adImageView.setLayoutParams(flAdContainer.getLayoutParams());
            flAdContainer.addView(adImageView);
            // Only sdk_type 0 loads an image and sets a click handler; other types leave an empty
            // ImageView on screen until the 3 s timeout moves on.
            if(adBean.getSdk_type() == 0){
                //图片广告
                ImageLoader.instance.loadImage(adImageView,adBean.getImg_url());
                AdManager.instance.reportAdEvent(adBean,1);

                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdManager.instance.reportAdEvent(adBean,2);
                        //  跳转网页
                        AppConfigHelper.INSTANCE.openByType(LaunchActivity.this,adBean.getJump_id(),0,adBean.getJump_url());
                        // Opening the target pauses this activity; onPause cancels the timeout,
                        // and onResume then goes home if the ad check passes.
                        isLoadAdFailed = true;
                    }
                });
            }
            //防止超时
            rlParent.removeCallbacks(timeOutRunnable);
            // Replaces the 10 s timeout with 3 s, so a self-served ad stays about 3 s before going
            // home.
            rlParent.postDelayed(timeOutRunnable,3000);

            return;
        }


        //获取MQ开屏
        if(sdk_id.equals(AppPaths.INSTANCE.sdkIdMoqi)){

            MQSplashAdView mqSplashAdView = new MQSplashAdView(this, AppConfigHelper.INSTANCE.getTdConfig("1",AppPaths.INSTANCE.sdkIdMoqi),flAdContainer);
            mqSplashAdView.setSplashAdCallBack(new SplashAdCallBack() {

                @Override
                public void onAdCached() {

                }

                @Override
                public void onAdFail(int code, String error) {
                    // isLoadAdFailed is shared with the AcSplashAd path, so only the first error
                    // reports stats and goes home, and repeated error callbacks cannot start
                    // HomeActivity twice.
                    if(!isLoadAdFailed){
                        isLoadAdFailed = true;
                        AdManager.instance.postAdStats(adBean,3,AdManager.instance.formatError(code,error));
                        goMainFromAd();
                    }
                }

                @Override
                public void onAdShow() {

                    Logger.log("============>> onAdShow");
                    // Once the ad is visible the timeout is cancelled; from then on only close,
                    // complete or skip callbacks leave the page.
                    rlParent.removeCallbacks(timeOutRunnable);
                    AdManager.instance.reportAdEvent(adBean,1);

                }

                @Override
                public void onAdColseType(int type) {

                }

                @Override
                public void onAdClick() {
                    AdManager.instance.reportAdEvent(adBean,2);
                }

                @Override
                public void onAdClose() {
                    goMainFromAd();
                }

                @Override
                public void onAdComplete() {
                    Logger.log("============>> td 广告展示完成 进入首页");

                    AdManager.instance.reportAdEvent(adBean,4);
                    goMainFromAd();
                }

                @Override
                public void onAdSkipped() {
                    goMainFromAd();
                }
            });
            // Clears the container first so an earlier ad view does not remain beneath the new
            // one.
            flAdContainer.removeAllViews();
            flAdContainer.addView(mqSplashAdView);
            mqSplashAdView.loadAd();



        }else if(sdk_id.equals(AppPaths.INSTANCE.sdkIdAdcash)){
            //获取aca开屏
            AcSplashAd splashAd = new AcSplashAd();
            // Position id for AcSplashAd, taken from the config with the same "1" key the other
            // paths use.
            String acaCode = AppConfigHelper.INSTANCE.getTdConfig("1",AppPaths.INSTANCE.sdkIdAdcash);
            Logger.log("==========>>>>  posId = "+acaCode);

            splashAd.loadAd(this, flAdContainer, acaCode, new AcSplashAdListener() {
                @Override
                public void onLoaded() {

                }

                @Override
                public void onExposure() {

                    Logger.log("============>> onAdShow");
                    rlParent.removeCallbacks(timeOutRunnable);
                    AdManager.instance.reportAdEvent(adBean,1);

                }

                @Override
                public void onClick() {
                    AdManager.instance.reportAdEvent(adBean,2);
                }

                @Override
                public void onClose() {
                    goMainFromAd();
                }

                @Override
                public void onError(int platformId, String platformCode, String error) {

                    if(!isLoadAdFailed){
                        isLoadAdFailed = true;
                        Logger.log("================>>>> "+platformCode + " --->>> "+error);
                        String errorStr = AdManager.instance.formatError(platformCode,error);

                        AdManager.instance.postAdStats(adBean,3,errorStr);
                        // When formatError maps the error to this fixed text, the SDKs are
                        // initialised again before leaving.
                        if(errorStr.equals("初始化")){
                            AdManager.instance.initSdks();
                        }
                        goMainFromAd();
                    }
                }


            });
        }
        else {
            //无对应广告
            isLoadAdFailed = true;
            // An unknown sdk_id is treated as a failed load, so any late error callback is
            // ignored.
            goMainFromAd();
        }
    }

    /**
     * 初始化接口
     */
    public void apiAppInit(boolean iscloud){
        // On success with sys_conf present, it sets initSuccess, cancels the cloud fallback, and
        // stores the config in BaseApp, the cache and prefs. It then updates the token and hosts
        // and calls apiSwitch. A missing result or sys_conf returns early, so the 3 s fallback can
        // still retry through the cloud host.
        EasyHttp.post(this)
                .api(new AppInitApi())
                .request(new HttpCallbackProxy<HttpData<AppInitApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<AppInitApi.Bean> result) {
                        Logger.log("==========>>>> appinit "+ result.isRequestSuccess());
                        if (result.isRequestSuccess()) {
                            if(result.getResult() == null || result.getResult().getSys_conf() == null){
                                //未获取到数据
                                return;
                            }
                            initSuccess = true;
                            //移除切换
                            ivLaunchPic.removeCallbacks(cloudrunnable);
                            XgloSysConf sysconf = result.getResult().getSys_conf();
                            BaseApp.getInstance().setSysConf(sysconf);
                            CacheHelper.save(BaseApp.getInstance(), sysconf);
                            SPUtils.getInstance().put(PrefKeys.P2P_CONFIG,sysconf.getP2p_config_str());

                            //更新用户信息
                            XgloUserInfo userInfo = result.getResult().getUser_info();
                            // The token is saved and added as an EasyHttp header, so requests made
                            // after this carry it.
                            if(!TextUtils.isEmpty(userInfo.getToken())){
                                SPUtils.getInstance().put(PrefKeys.TOKEN,userInfo.getToken());
                                SPUtils.getInstance().put(PrefKeys.USER_ID,userInfo.getUser_id());
                                EasyConfig.getInstance().addHeader("token",userInfo.getToken());
                            }
                            //更新客户分享码
                            String cloudShare = sysconf.getCloud_share();
                            if(!TextUtils.isEmpty(cloudShare)){
                                SPUtils.getInstance().put(PrefKeys.CLOUD_SHARE,cloudShare);
                            }
                            else{
                                // Stores "" when the share code is empty, so a value from an
                                // earlier launch is cleared.
                                SPUtils.getInstance().put(PrefKeys.CLOUD_SHARE,"");
                            }
                            //使用主域名
                            String host = sysconf.getHost_main();
                            if(!TextUtils.isEmpty(host)){
                                // Hosts are stored through DesUtil.encrypt with the user id as
                                // key. When the cloud host made this request (iscloud), the
                                // current main host is left unchanged.
                                SPUtils.getInstance().put(PrefKeys.MAIN_HOST, DesUtil.encrypt(host,String.valueOf(userInfo.getUser_id())));
                                if(!iscloud){
                                    //如果不是云域名加载则更新当前主域名
                                    BaseApp.getInstance().setMainHost(host);
                                }
                            }
                            String hosts =  sysconf.getHost_main_backup();
                            if(!TextUtils.isEmpty(hosts)){
                                SPUtils.getInstance().put(PrefKeys.BACKUP_HOSTS,DesUtil.encrypt(hosts,String.valueOf(userInfo.getUser_id())));
                                // Backup hosts arrive comma-separated; for example "a,b" becomes
                                // [a, b] for setDomainUrls.
                                String[] list = sysconf.getHost_main_backup().split(",");
                                BaseApp.getInstance().setDomainUrls(Arrays.asList(list));
                            }
                            //初始化成功执行转换开关接口
                            AppConfigHelper.INSTANCE.reportStats(6);
                            // apiSwitch runs only after a successful init, and it is where a cold
                            // launch without a splash ad goes home.
                            apiSwitch();

                        }
                    }
                });
    }


    public void apiCloudDomain(){
        //获取云域名
        String url = AppConfigHelper.INSTANCE.getBaseUrl();
        // The response body is expected to be a bare host URL. Bodies containing "xml" or lacking
        // "http" are ignored, as are request failures, which leaves the 10 s timeout to move on.
        Logger.log("=========>>>> 云域名；"+url);
        HttpClient.get(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String host = response.body().string().trim();
                    if(!TextUtils.isEmpty(host)){
                        if(host.contains("xml") || !host.contains("http")){
                            //返回数据是xml结构或者不包含http链接
                            return;
                        }
                        BaseApp.getInstance().setCloudHost(host);
                        Logger.log("========>>> 启用云域名初始化 "+host);
                            apiAppInit(true);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException error) {

            }
        });
    }


    /**
     * 获取广告接口
     */
    public void apiGetAd(){
        //读取本地存储的广告配置
        AdResp resp = CacheHelper.load(BaseApp.getInstance(),AdResp.class);
        // The cached config is used first, so a splash ad can show without waiting for the
        // network; the response below replaces the cache.
        if(resp != null){
            //读取缓存的广告信息
            BaseApp.getInstance().setAdResp(resp);
            if (AppConfigHelper.INSTANCE.isAdAvailable("1")){
                AdResp.AdBean ad = AppConfigHelper.INSTANCE.getAdBean("1");
                if(ad != null){
                    loadSplashAd(ad);
                }
            }
        }
        EasyHttp.post(this)
                .api(new AppAdApi())
                .request(new HttpCallbackProxy<HttpData<AdResp>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<AdResp> result) {

                        Logger.log("==========>>>> apiGetAd "+ GsonUtils.toJson(result.getResult()));
                        if (result.isRequestSuccess()) {
                            if(result.getResult() == null ){
                                //未获取到数据
                                return;
                            }
                            //判断是否已经启用
                            if(SPUtils.getInstance(PrefKeys.AD_SP_NAME).getBoolean(PrefKeys.AD_CONF_INIT.getKey(),true)) {
                                AppConfigHelper.INSTANCE.initAdNums(result.getResult().getAdsconf());
                                //更新完成
                                SPUtils.getInstance(PrefKeys.AD_SP_NAME).put(PrefKeys.AD_CONF_INIT.getKey(),false);
                            }
                            else {
                                //更新广告，如果已经加载了
                                if(resp != null){
                                    AppConfigHelper.INSTANCE.updateAdNums(resp.getAdsconf(),result.getResult().getAdsconf());
                                }
                            }
                            //执行广告配置更新
                            BaseApp.getInstance().setAdResp(result.getResult());
                            CacheHelper.save(BaseApp.getInstance(), result.getResult());

                            //判断是否第一次启动 如果是第一次启动 初始化广告
                            if(AppConfigHelper.INSTANCE.launchCount == 1){
                                try {
                                    AdManager.instance.initSdks();
                                    Logger.log("=================>>> 初次启动 广告初始化");
                                }catch (Exception e){
                                    Logger.log("===========>>> "+e.getMessage());
                                }
                            }

                        }
                    }
                });
    }



    //转换一次性开关
    public void apiSwitch(){
        EasyHttp.post(this)
                .api(new SwitchApi())
                .request(new HttpCallbackProxy<HttpData<List<SwitchApi.Bean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<SwitchApi.Bean>> result) {
                        // A failed request, null or empty list returns without storing anything
                        // and without jumping; the timeout then handles navigation.
                        if (result.isRequestSuccess() && result.getResult() != null) {
                            if(result.getResult() == null || result.getResult().size() <= 0){
                                //未获取到数据
                                return;
                            }
                            Logger.log("==========>>>> SwitchApi "+GsonUtils.toJson(result.getResult()));
                            AppConfigHelper.INSTANCE.setSwitchList(result.getResult());
                            
                            //如果是第一次启动或当前启动页没有开启 不加载广告则直接跳转
                            if(AppConfigHelper.INSTANCE.launchCount == 1 || !AppConfigHelper.INSTANCE.isAdAvailable("1")){
                                goMainFromInit();
                            }
                        }
                    }
                });
    }


    public void startAct() {
        // Shared end point for the init, ad and timeout paths; it hides the dialog before starting
        // HomeActivity.
        hideDialog();
        startActivity(HomeActivity.class);
    }




    /**
     * =================================================================
     * ===============================Activity 生命周期=================
     * ===============================分割线===========================
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that its findViewById calls resolve.
        setContentView(R.layout.act_lanch);
        initViews();
        checkProtocol();


    }

    @Override
    public void onPause() {
        super.onPause();
         // Marks that the activity left the foreground, for example after an ad click opened
         // another page, so the next onResume can go straight home.
         canJumpImmediately = true;
        // The timeout is not posted again: a splash ad that has been paused goes home once resumed.
        rlParent.removeCallbacks(timeOutRunnable);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // After onCreate the flag is still false, so the first resume does nothing; only a resume
        // after a pause jumps, and only when the "1" ad check passes.
        if (canJumpImmediately && AppConfigHelper.INSTANCE.isAdAvailable("1")) {
            goMainFromAd();
        }
    }

}
