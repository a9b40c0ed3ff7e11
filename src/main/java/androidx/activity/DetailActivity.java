/*
 * Shows one video's detail page and plays its episodes, starting from the id in the launch intent.
 * Startup runs as a chain: a restart check, then the system config (fetched and cached only when
 * the stored P2P config is empty), then a device check against a local service on BaseApp.port,
 * then the ad config and detail requests. The detail result goes to DetailFg and either to an
 * embedded VideoView or to a clickable poster. Playable URLs come from VodUrlApi, and a ticker
 * re-requests them once they expire. curPosition, videosEntity and currentVideoBean are shared by
 * the EventBus handlers, click handlers, player state listener and lifecycle callbacks, which save
 * watch time, history and play stats.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BaseActivity;
import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.bumptech.glide.Glide;
import com.dialog.PositionPopup;
import com.dialog.RestartWarningDialog;
import com.dialog.SlideVerifyDialog;
import com.dialog.SpeedPopup;
import com.dialog.UpgradeDialog;
import com.event.AdDownloadEvent;
import com.event.AdPlayEvent;
import com.event.OnResumePlay;
import com.event.VideoDownloadPosition;
import com.event.VideoSeekToPosition;
import com.quarevex.DetailFg;
import com.quarevex.HomeFg;
import com.quarevex.HomePushFg;
import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.PostRequest;
import com.http.api.AppAdApi;
import com.http.api.ConfigIndexApi;
import com.http.api.DetailApi;
import com.http.api.DownloadStatsApi;
import com.http.api.PlayStatsApi;
import com.http.api.RestartApi;
import com.http.api.VodUrlApi;
import com.http.apibean.AdResp;
import com.http.apibean.VideoEntity;
import com.http.apibean.XgloDownloadAddSuccessEntry;
import com.http.apibean.XgloLastWatchVideo;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloVideoBean;
import com.http.model.HttpData;
import com.other.AdManager;
import com.other.AppConfigHelper;
import com.other.AppUtils;
import com.other.CacheHelper;
import com.other.CkDecoder;
import com.other.ClickGuard;
import com.other.DesUtil;
import com.other.HttpClient;
import com.other.ImageLoader;
import com.other.Logger;
import com.other.ShareHelper;
import com.other.VpnChecker;
import com.other.db.DownloadDbHelper;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.pp.hls;
import com.widget.LinkTvView;
import com.widget.MineVideoController;
import com.widget.PlayAdView;
import com.widget.PlayErrorView;
import com.widget.PlayTitleView;
import com.widget.PlayVodControlView;
import com.widget.VideoFastView;
import com.wildgoose.surp.dragon.R;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Registered as the click listener for the back, retry, cast, reward, share and player-control
 * views set up in initViews and initPlayer; onClick dispatches on the view id.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

    public ImageView ivLoading;
    public MineVideoController controller;
    public VideoView videoView;
    /**
     * rlLoading and rlNoNet are toggled as a pair: every failure path below hides the loading view
     * and shows the no-network view, and the retry button reverses that.
     */
    public RelativeLayout rlVdeo, rlNoNet, rlLoading;
    /**
     * Read from the "id" extra; 0 when the extra is absent.
     */
    public int vodId;
    public PlayTitleView titleView;//顶部控制器
    public LinkTvView linkTvView;//投设备
    public PlayAdView playAdView;//开始观看广告
    /**
     * Set only by a successful VodUrlApi response in apiVodCk. The ticker reads its id and
     * collection, and onPause saves history only once it is non-null.
     */
    public XgloVideoBean currentVideoBean;//当前视频的播放信息
    /**
     * Null until DetailApi succeeds. The event handlers, click handlers and state listener index
     * its map_list with curPosition, so they rely on it being loaded first.
     */
    public VideoEntity videosEntity;
    public FrameLayout flPauseAd;//暂停广告View
    public DetailFg detailFg;//详情
    public ImageView ivBack;
    /**
     * Expiry of the current play URL in epoch milliseconds, taken from the server's expire_time in
     * seconds times 1000. It stays 0 until the first URL arrives.
     */
    private long ckExpire = 0;//视频过期时间
    private String sek = "";
    /**
     * True while a slide-verification dialog from apiVodCk is open, so the ticker does not stack
     * another URL request on top of it.
     */
    private boolean isShowingCheck = false;//是否在显示滑动验证窗口

    // 定时任务工作
    private Handler mTimeHander = new Handler(Looper.getMainLooper());
    /**
     * Index into videosEntity.getMap_list() of the episode being played. It is restored from the
     * saved last position and changed by eventVideoPostion.
     */
    private int curPosition = 0;//当前播放的是第几集
    /**
     * Set by startPlayNow; statsPlay subtracts it from the current time to get the seconds played
     * in this session.
     */
    public long recordPlayTime = 0;// 记录开始播放的时间


    /**
     * Runs on the main looper every 10 seconds once apiVodCk first posts it. When the clock passes
     * ckExpire and no verification dialog is open, it re-requests the current episode's URL. For
     * example, expire_time 1,000 s gives a ckExpire of 1,000,000 ms, and the first tick after that
     * time calls apiVodCk. It reposts itself every time, so only removeCallbacks in apiVodCk and
     * onDestroy stop it.
     */
    private final Runnable mTicker = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() > ckExpire && !isShowingCheck) {
                apiVodCk(vodId, currentVideoBean.getId(), currentVideoBean.getCollection(), true);
            }
            mTimeHander.postDelayed(mTicker, 10000);
        }
    };

    /**
     * Launches this screen with the video id under the "id" extra, which initViews reads back.
     */
    public static void invoke(Context context, int id) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.xglo_activity_video_play_detail);
        initViews();
        initPlayer();
        initData();
    }

    private void initViews() {
        rlVdeo = findViewById(R.id.rlVdeo);
        rlNoNet = findViewById(R.id.rlNoNet);
        rlLoading = findViewById(R.id.rlLoading);
        findViewById(R.id.btnRetry).setOnClickListener(this);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivLoading = findViewById(R.id.ivLoading);
        Glide.with(this).load(R.mipmap.zz_gif_loading_1).into(ivLoading);
        videoView = findViewById(R.id.videoView);
        vodId = getIntent().getIntExtra("id", 0);
        Logger.log("=========>>>> 详情视频id =  " + vodId);
        detailFg = new DetailFg();
        // DetailFg is added here so that apiDetail can later hand it the loaded entity and episode
        // changes.
        FragmentUtils.add(getSupportFragmentManager(), detailFg, R.id.rlFragment);
        // Runs alongside the rest of startup. If the server asks for a restart, it sets
        // userNeedRestart, and startPlayNow then refuses to play.
        apiCheckRestart();//检测重启
    }


    /**
     * 检测是否需要重启
     */
    private void apiCheckRestart() {
        EasyHttp.post(this)
                .api(new RestartApi(
                        AppConfigHelper.INSTANCE.appId,
                        SPUtils.getInstance().getInt(PrefKeys.USER_ID),
                        0))
                .request(new HttpCallbackProxy<HttpData<RestartApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<RestartApi.Bean> result) {
                        if (result.getResult() != null) {
                            // Only is_restart == 1 acts; any other value, or a null result, leaves
                            // userNeedRestart unchanged.
                            if (result.getResult().getIs_restart() == 1) {
                                Logger.log("==========>>> 该用户需要重启");
                                userNeedRestart = true;
                                new RestartWarningDialog(DetailActivity.this).show();
                            }
                        }
                    }

                });
    }

    /**
     * 拉取域名配置
     */
    private void apiConfIndex() {
        // On failure the page switches to the no-network view. On success the config is kept in
        // memory, cached to storage and written to SPUtils, and then initData runs again. Once a
        // non-empty P2P config is stored, that second pass goes on to apiDeviceSign instead of
        // coming back here.
        EasyHttp.post(this)
                .api(new ConfigIndexApi())
                .request(new HttpCallbackProxy<HttpData<XgloSysConf>>(this) {

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        rlLoading.setVisibility(View.GONE);
                        rlNoNet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onHttpSuccess(HttpData<XgloSysConf> result) {
                        Logger.log("==========>>>> appinit " + GsonUtils.toJson(result.getResult()));
                        if (result.isRequestSuccess() && result.getResult() != null) {
                            XgloSysConf sysConf = result.getResult();
                            BaseApp.getInstance().setSysConf(sysConf);
                            //缓存系统配置
                            CacheHelper.save(BaseApp.getInstance(), sysConf);
                            SPUtils.getInstance().put(PrefKeys.P2P_CONFIG, sysConf.getP2p_config_str());
                            // Both host entries are stored encrypted through DesUtil, keyed with
                            // the user id as a string, so readers of MAIN_HOST and BACKUP_HOSTS
                            // must decrypt with that same id.
                            SPUtils.getInstance().put(PrefKeys.MAIN_HOST, DesUtil.encrypt(sysConf.getHost_main(), String.valueOf(SPUtils.getInstance().getInt(PrefKeys.USER_ID))));
                            SPUtils.getInstance().put(PrefKeys.BACKUP_HOSTS, DesUtil.encrypt(sysConf.getHost_main_backup(), String.valueOf(SPUtils.getInstance().getInt(PrefKeys.USER_ID))));
                            initData();
                        }
                    }
                });
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        // Any exception here is swallowed, which leaves whichever loading or no-network view was
        // already showing.
        try {
            // The stored P2P config string decides the path: empty means the system config has not
            // been saved yet, so it is fetched first; non-empty goes straight to the device check.
            if (TextUtils.isEmpty(SPUtils.getInstance().getString(PrefKeys.P2P_CONFIG))) {
                //判断服务器配置数据是否已保存到SP里面，有的话就获取详情，没有的话就去请求配置数据
                apiConfIndex();
            } else {
                //端口号小于7000时重新加载p2p sdk
                if (BaseApp.port < 7000) {
                    BaseApp.loadP2pSdk();
                }
                apiDeviceSign();//校验本地设备签名
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 向本地p2p服务校验设备签名，成功后拉取详情
     */
    public void apiDeviceSign() {
        // A port of 0 or less means there is no local service to check with, so the page shows the
        // no-network view instead of loading.
        if (BaseApp.port > 0) {
            // The request carries the DeviceUtils.getUniqueDeviceId() id and a millisecond timestamp. On failure the error
            // is only logged and the loading screen stays.
            HttpClient.get("http://127.0.0.1:" + BaseApp.port + "/control?msg=verify&device_id=" + DeviceUtils.getUniqueDeviceId() + "&ts="
                    + System.currentTimeMillis(), new HttpClient.HttpCallback() {
                @Override
                public void onFailure(IOException e) {
                    Logger.log("get失败：" + e.getMessage());
                }

                @Override
                public void onSuccess(Response response) {
                    String body;
                    // If the body cannot be read it is set to null and only logged. Either way the
                    // flow goes on toward the detail request, since the body's content is not
                    // inspected.
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        body = null;
                    }
                    Logger.log("============>>>> sign " + body);
                    // The follow-up work is posted with runOnUiThread because VpnChecker and
                    // apiDetail touch views and start EasyHttp requests. With a VPN active, only a
                    // toast is shown and the detail is never requested.
                    runOnUiThread(() -> {
                        Logger.log("apiDeviceSign：onSuccess");
                        if (VpnChecker.isVpnOn(DetailActivity.this)) {
                            ToastUtils.showShort("网络异常，请检查网络且不要开启VPN模式");
                        } else {
                            runOnUiThread(() -> apiDetail());
                        }
                    });
                }
            });
        } else {
            rlLoading.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static helper that reports whether the context's current configuration is landscape; the
     * pause handler uses it to pick the landscape pause-ad slot. Assertions.checkState throws
     * IllegalStateException if the configuration is null.
     */
    public static boolean isLand(@NonNull Context context) {
        Resources resources = context.getResources();
        Assertions.checkState(resources.getConfiguration() != null);
        Configuration configuration = resources.getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 配置播放器
     */
    private void initPlayer() {
        // Builds the controller's component stack. Click listeners on the title, ad and
        // control-bar views all route to onClick, and flPauseAd is kept so the pause handler can
        // place insert ads in it.
        controller = new MineVideoController(this);
        controller.setEnableOrientation(true);//播放器右下角的切换横竖屏的按钮显示
        //加载状态
        PrepareView prepareView = new PrepareView(this);//准备播放界面
        // prepareView.setClickStart() is called before the thumb is replaced.
        prepareView.setClickStart();
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        thumb.setImageResource(R.mipmap.icon_video_load_first_bg);
        controller.addControlComponent(prepareView);
        //投屏
        linkTvView = new LinkTvView(this);
        controller.addControlComponent(linkTvView);
        controller.addControlComponent(new CompleteView(this));//自动完成播放界面
        controller.addControlComponent(new PlayErrorView(this));//错误界面
        //顶部标题栏
        titleView = new PlayTitleView(this);
        titleView.findViewById(R.id.ivLinkTv).setOnClickListener(this);
        controller.addControlComponent(titleView);
        //奖励广告开始播放界面：分享+奖励观看
        playAdView = new PlayAdView(this);
        playAdView.findViewById(R.id.tvReward).setOnClickListener(this);
        playAdView.findViewById(R.id.tvShare).setOnClickListener(this);
        controller.addControlComponent(playAdView);
        //底部播放器控制栏：快进、播放暂停、下一集、选集
        PlayVodControlView controlView = new PlayVodControlView(this);
        controlView.setProgressVisible(false);//设置底部进度条是否可见
        controlView.findViewById(R.id.ivFastForward).setOnClickListener(this);
        controlView.findViewById(R.id.tvSpeed).setOnClickListener(this);
        controlView.findViewById(R.id.ivNextSet).setOnClickListener(this);
        controlView.findViewById(R.id.tvChoiceSet).setOnClickListener(this);
        flPauseAd = controlView.findViewById(R.id.flPauseAd);
        controller.addControlComponent(controlView);
        //手势控制界面
        GestureView gestureView = new GestureView(this);
        controller.addControlComponent(gestureView);
        //长按快进提示
        VideoFastView videoFastView = new VideoFastView(this);
        controller.addControlComponent(videoFastView);
        // A long press plays at a fixed 2.5x and shows the fast hint. Release goes back to
        // curSpeed rather than to 1x, so the speed in effect before the press returns.
        controller.setOnSpeedListener(new MineVideoController.SpeedListener() {
            @Override
            public void onSpeed() {
                videoView.setSpeed(2.5f);
                videoFastView.show();//长按显示倍速提示
            }

            @Override
            public void onCancelSpeed() {
                videoView.setSpeed(curSpeed);
                videoFastView.hide();//松开隐藏倍速提示
            }
        });
        controller.setCanChangePosition(true);//设置是否可以拖动进度
        videoView.setVideoController(controller);//设置控制器

        // Attached after the controller is set. This listener drives the back button's visibility,
        // seeking to the saved position, pause ads and auto-advance to the next episode.
        videoView.addOnStateChangeListener(mOnStateChangeListener);
    }

    /**
     * 是否需要重启
     */
    public boolean userNeedRestart = false;

    /**
     * 当前播放倍速
     */
    public float curSpeed = 1.0f;

    /**
     * 视频播放地址
     */
    public String videoUri = "";

    /**
     * Starts two requests with no ordering between them: the ad config, only when AdManager is not
     * yet initialised, and the detail request. The cached AdResp is loaded before the ad request
     * so that later runs can pass the old and new ad configs to updateAdNums. On the first run,
     * the AD_CONF_INIT flag (default true) makes it call initAdNums instead and then clears the
     * flag.
     */
    public void apiDetail() {
        if (!AdManager.instance.initialized) {
            AdResp adResp = CacheHelper.load(BaseApp.getInstance(), AdResp.class);
            //如果没有初始化广告，请求广告配置数据
            EasyHttp.post(this)
                    .api(new AppAdApi())
                    .request(new HttpCallbackProxy<HttpData<AdResp>>(this) {
                        @Override
                        public void onHttpSuccess(HttpData<AdResp> result) {
                            Logger.log("==========>>>> apiGetAd " + GsonUtils.toJson(result.getResult()));
                            if (result.isRequestSuccess() && result.getResult() != null) {
                                if (SPUtils.getInstance(PrefKeys.AD_SP_NAME).getBoolean(PrefKeys.AD_CONF_INIT.getKey(), true)) {
                                    AppConfigHelper.INSTANCE.initAdNums(result.getResult().getAdsconf());
                                    SPUtils.getInstance(PrefKeys.AD_SP_NAME).put(PrefKeys.AD_CONF_INIT.getKey(), false);
                                } else {
                                    if (adResp != null) {
                                        AppConfigHelper.INSTANCE.updateAdNums(adResp.getAdsconf(), result.getResult().getAdsconf());
                                    }
                                }
                                BaseApp.getInstance().setAdResp(result.getResult());//数据缓存在内存中
                                //缓存广告配置
                                CacheHelper.save(BaseApp.getInstance(), result.getResult());
                                // Failures from initSdks are logged and ignored, so the detail
                                // flow continues without ads.
                                try {
                                    //初始化广告
                                    AdManager.instance.initSdks();
                                    Logger.log("=================>>> 初次启动 广告初始化");
                                } catch (Exception exception) {
                                    Logger.log("===========>>> " + exception.getMessage());
                                }

                            }
                        }
                    });
        }
        // showDialog is balanced by hideDialog in onHttpEnd, which runs when the detail request
        // finishes.
        showDialog();
        EasyHttp.post(this)
                .api(new DetailApi()
                        .setParams(vodId)
                )
                .request(new HttpCallbackProxy<HttpData<VideoEntity>>(this) {
                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        hideDialog();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        rlLoading.setVisibility(View.GONE);
                        rlNoNet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onHttpSuccess(HttpData<VideoEntity> result) {
                        // A response without isRequestSuccess (e.g. an unknown id) shows the
                        // no-network view.
                        if (result.isRequestSuccess()) {
                            rlLoading.setVisibility(View.GONE);
                            rlNoNet.setVisibility(View.GONE);
                            Logger.log("==========>>>> DetailApi " + GsonUtils.toJson(result.getResult()));
                            videosEntity = result.getResult();
                            if (videosEntity != null) {
                                //没有跳转链接
                                if (TextUtils.isEmpty(videosEntity.getPo_url()) && videosEntity.getMap_list() != null
                                        && videosEntity.getMap_list().size() > 0) {
                                    detailFg.loadData(result.getResult());
                                    //获取上次播放记录
                                    int lastPosition = AppConfigHelper.INSTANCE.getLastPosition(videosEntity.getVod_id());
                                    // A saved index is used only while it lies inside the current
                                    // list. With 3 episodes, a saved 2 selects the third; a saved
                                    // 3, or the -1 meaning none, keeps the current index.
                                    if (lastPosition != -1 && videosEntity.getMap_list().size() > lastPosition) {//索引小于总数才有效
                                        curPosition = lastPosition;
                                        detailFg.vodPositionChange(curPosition);
                                    }
                                    // Ad slot "2" gates playback. When it is available, the reward
                                    // overlay is shown and playback waits for tvReward or an
                                    // AdPlayEvent.
                                    if (AppConfigHelper.INSTANCE.isAdAvailable("2")) {//是否需要观看广告，用于播放
                                        playAdView.bringToFront();
                                        playAdView.setVisibility(View.VISIBLE);
                                    } else {
                                        startPlay();
                                    }
                                    // sys_time is in seconds, and the prompt appears when it
                                    // differs from the device clock by more than 600,000 ms either
                                    // way. For example, sys_time 1,000 s against a clock of
                                    // 1,700,000 ms gives |1,000,000 − 1,700,000| = 700,000, which
                                    // is over 600,000.
                                    if (Math.abs(videosEntity.getSys_time() * 1000L - System.currentTimeMillis()) > 600000) {
                                        //设置的10分钟时间间隔
                                        ShareHelper.INSTANCE.showPromptDialog(DetailActivity.this);
                                    }
                                } else {//显示的跳转网页地址
                                    FragmentUtils.remove(detailFg);
                                    ImageView imageView = new ImageView(DetailActivity.this);
                                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    rlVdeo.addView(imageView);
                                    ImageLoader.instance.loadHorizontalImage(imageView, videosEntity.getPo_url());
                                    imageView.setOnClickListener(DetailActivity.this::jumpOnClick);
                                }
                                // Runs for both the playable branch and the poster branch, passing
                                // the entity's upgrade info.
                                UpgradeDialog.showUpgradeIfNeeded(false, videosEntity.getUpgrade_info());
                            } else {
                                rlLoading.setVisibility(View.GONE);
                                rlNoNet.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rlLoading.setVisibility(View.GONE);
                            rlNoNet.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Click target of the poster image. It opens the app named by the system config's package_name
     * when that name is set, differs from this app's own package and is installed. Otherwise it
     * passes po_jump to openByType with type 5.
     */
    private void jumpOnClick(View view) {
        String packageName = "";
        if (BaseApp.getInstance().getSysConf() != null) {
            packageName = BaseApp.getInstance().getSysConf().getPackage_name();
        }
        //如果本应用不相等且安装了，就打开其他应用
        if (!TextUtils.isEmpty(packageName) && !Objects.equals(getPackageName(), packageName) && com.blankj.utilcode.util.AppUtils.isAppInstalled(packageName)) {
            ActivityUtils.startActivity(IntentUtils.getLaunchAppIntent(packageName));
        } else {//打开跳转链接
            AppConfigHelper.INSTANCE.openByType(DetailActivity.this, 5, 0, videosEntity.getPo_jump());
        }
    }

    private void setPlayerUrl(String url) {
        videoView.setUrl(url);
    }

    /**
     * 是否正在展示暂停插屏广告
     */
    public boolean isFnmobiInsert = false;

    private void startPlay() {
        // Titles the player with the show title plus the episode title. For ids that isSmallId
        // accepts, the URL is fetched first and apiVodCk starts playback. For the rest, videoView
        // starts with whatever URL it already holds.
        titleView.setTitle(videosEntity.getTitle() + " " + videosEntity.getMap_list().get(curPosition).getTitle());
        if (AppConfigHelper.INSTANCE.isSmallId(vodId)) {
            XgloVideoBean videoBean = videosEntity.getMap_list().get(curPosition);
            apiVodCk(vodId, videoBean.getId(), videoBean.getCollection(), false);
        } else {
            startPlayNow();
        }
    }

    /**
     * 直接开始播放
     */
    private void startPlayNow() {
        // A pending restart blocks playback entirely. Before starting, the reward overlay is
        // hidden and the start time is recorded for statsPlay.
        if (!userNeedRestart) {
            playAdView.setVisibility(View.GONE);
            recordPlayTime = System.currentTimeMillis();
            videoView.start();
        }
    }

    /**
     * 去解析对应的播放地址
     *
     * @param vodId          视频id
     */
    public void apiVodCk(int vodId, int vodMapId, int collection, boolean updateCk) {
        // updateCk is only carried into the retry after verification; the branch taken below
        // depends on the server's isUpdateck value.
        showDialog();

        EasyHttp.post(this)
                .api(new VodUrlApi(vodId, vodMapId, collection))
                .request(new HttpCallbackProxy<HttpData<XgloVideoBean>>(this) {

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<XgloVideoBean> result) {
                        if (result.isRequestSuccess()) {
                            hideDialog();
                            XgloVideoBean videoBean = result.getResult();
                            // A non-empty check_url means the server wants slide verification. The
                            // dialog is shown, the ticker is held off through isShowingCheck, and
                            // on code 100 the same request is repeated. Any other code leaves
                            // isShowingCheck true, so the ticker stays paused.
                            if (!TextUtils.isEmpty(videoBean.getCheck_url())) {
                                isShowingCheck = true;
                                ShareHelper.INSTANCE.showTipDialog(DetailActivity.this, videoBean.getCheck_url(), new SlideVerifyDialog.TipCallback() {
                                    @Override
                                    public void callBack(int code) {
                                        if (code == 100) {
                                            apiVodCk(vodId, vodMapId, collection, updateCk);
                                            isShowingCheck = false;
                                        }

                                    }
                                });
                                return;
                            }
                            String videoUrl = videoBean.getVod_url();
                            ckExpire = videoBean.getExpire_time() * 1000L;
                            sek = videoBean.getSek();
                            currentVideoBean = videoBean;
                            Logger.log("============>>> videoUrl = " + videoUrl + "  uid= ");
                            // With update_ck set, the decoded ck is passed to the hls exec call
                            // for the URL already in use. The player URL is not replaced and
                            // playback is not restarted, and any exception is only printed.
                            if (videoBean.isUpdateck()) {
                                //update_ck检测为1，需要更新ck
                                try {
                                    byte[] ck = CkDecoder.decode(videoBean.getCk());
                                    // new String(byte[]) decodes with the platform default
                                    // charset.
                                    String value = new String(ck);
                                    Logger.log("===============>>>  value = " + value);

                                    //这是成功返回0，失败返回-1
                                    int error = new hls().exec("update_ck", videoUrl, value);

                                    Logger.log("==========>>>> ck 更新 成功返回0，失败返回-1--->>>> " + error);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                //update_ck检测为0，拼装ck再播放
                                videoUri = AppUtils.buildPlayUrl(videoUrl, videoBean.getCk());
                                Logger.log("============>>> videoUri = " + videoUri);
                                setPlayerUrl(videoUri);
                                startPlayNow();
                                // Removing the callback before posting keeps a single ticker chain
                                // even when this runs many times. The first expiry check comes one
                                // second after playback starts.
                                mTimeHander.removeCallbacks(mTicker);
                                mTimeHander.postDelayed(mTicker, 1000);
                            }

                        }
                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAdDownload(AdDownloadEvent event) {
        // A rewarded download event is forwarded to the detail fragment; non-reward events are
        // ignored.
        if (event.isReward()) {
            detailFg.downRewardCallBack(true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAdPlay(AdPlayEvent event) {//播放广告完成位置
        Logger.log("============>>> 广告播放完成 开始加载视频");
        // Only a rewarded completion starts the current episode; any other AdPlayEvent leaves the
        // overlay waiting.
        if (event.isReward()) {
            startPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnResumePlay(OnResumePlay event) {
        // 延迟回调
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isFnmobiInsert = false;
            }
        }, 1000);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVideoDownload(VideoDownloadPosition event) {
        //准备下载
        XgloVideoBean videoBean = videosEntity.getMap_list().get(event.getPosition());
        Logger.log("========>>>> 准备下载 " + videosEntity.getTitle() + "  -->>> " + videoBean.getTitle() + " -->> " + videoBean.getCollection());
        apiVideoDownloadVod(videoBean, event.getPosition());

    }

    /**
     * 拉取视频的下载地址
     */
    public void apiVideoDownloadVod(XgloVideoBean videoBean, int position) {
        // Requests the same VodUrlApi with setXz(1). If verification is needed, it retries itself
        // after code 100. Otherwise it copies ck and vod_url into the episode bean taken from
        // map_list, so that shared entry now holds the download response's values.
        Logger.log("================>>> apiVideoVod 获取下载剧集 " + videoBean.getCollection());
        EasyHttp.post(this)
                .api(new VodUrlApi(vodId, videoBean.getId(), videoBean.getCollection()).setXz(1))
                .request(new HttpCallbackProxy<HttpData<XgloVideoBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<XgloVideoBean> result) {
                        if (result.isRequestSuccess()) {
                            if (!TextUtils.isEmpty(result.getResult().getCheck_url())) {
                                //需要滑动验证
                                ShareHelper.INSTANCE.showTipDialog(DetailActivity.this, result.getResult().getCheck_url(), new SlideVerifyDialog.TipCallback() {
                                    @Override
                                    public void callBack(int code) {
                                        if (code == 100) {
                                            apiVideoDownloadVod(videoBean, position);
                                        }

                                    }
                                });
                            } else {
                                videoBean.setCk(result.getResult().getCk());
                                videoBean.setVod_url(result.getResult().getVod_url());
                                loadVideoStart(videoBean, position);
                            }
                        }
                    }
                });
    }

    private void loadVideoStart(XgloVideoBean videoBean, int postion) {
        // Returns early when the bean's getVideoUri is empty; the download URL itself is built
        // from vod_url and ck.
        if (TextUtils.isEmpty(videoBean.getVideoUri())) {
            Logger.log("=========>>> 下载失败");
            return;
        }
        String videoUri = AppUtils.buildDownloadUrl(videoBean.getVod_url(), videoBean.getCk());

        Logger.log("=========>>> 下载地址为：" + videoUri);
        // The response body is parsed as an XgloDownloadAddSuccessEntry and stored by
        // insertDownloadInfo inside this callback. Body read errors are only printed, and request
        // failures are ignored without telling the user.
        HttpClient.get(videoUri, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String body = response.body().string();
                    Logger.log("=========>>> get成功--" + body);
                    XgloDownloadAddSuccessEntry successEntry = GsonUtils.fromJson(body, new TypeToken<XgloDownloadAddSuccessEntry>() {
                    }.getType());
                    insertDownloadInfo(videoUri, videoBean, successEntry, postion);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    public void insertDownloadInfo(String videoUri, XgloVideoBean videoBean, XgloDownloadAddSuccessEntry successEntry, int postion) {
        // Stores a download row whose completion flag and size start at 0 and whose stream id and
        // status come from the add reply. It then reports the download with a count of 1 through
        // DownloadStatsApi and ignores that response.
        Logger.log("=============>>> 下载播放地址：" + videoUri);
        Logger.log("=============>>> 下载视频: " + videoBean.getTitle() + " --->>> " + videoBean.getCollection());
        XgloVideoDownloadEntity videoDownloadEntity = new XgloVideoDownloadEntity();
        videoDownloadEntity.setComplete_name(videosEntity.getTitle() + " " + videoBean.getTitle());
        videoDownloadEntity.setId(videosEntity.getVod_id());
        videoDownloadEntity.setCoverUrl(videosEntity.getPic());
        videoDownloadEntity.setName(videosEntity.getTitle());
        videoDownloadEntity.setLastName(videoBean.getTitle());
        videoDownloadEntity.setVideoType(videosEntity.getType_pid());
        videoDownloadEntity.setCollection(videoBean.getCollection());
        videoDownloadEntity.setUrl(videoBean.getVod_url());
        videoDownloadEntity.setDown_url(videoUri);
        videoDownloadEntity.setVideo_position(postion);
        videoDownloadEntity.setComplete(0);
        videoDownloadEntity.setSize(0);
        videoDownloadEntity.setStreamid(successEntry.getResource());
        videoDownloadEntity.setStatus(successEntry.getStatus());
        videoDownloadEntity.setOrginal_url(videoBean.getVod_url());
        videoDownloadEntity.setTotal(videosEntity.getTotal());
        DownloadDbHelper.getInstance().insert(videoDownloadEntity);

        Logger.log("================>>> 下载统计播放");
        EasyHttp.post(this)
                .api(new DownloadStatsApi(vodId
                        , videosEntity.getTitle()
                        , videoBean.getCollection()
                        , 1)
                )
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVideoPostion(VideoSeekToPosition event) {//跳转集数顺序
        // Shared by the episode popup's event, the next button and auto-advance on completion.
        // Choosing the episode already playing does nothing. Otherwise the current episode's watch
        // time is saved before release, the new index is set and shown in DetailFg, and the
        // episode starts through the same ad gate that apiDetail uses.
        Logger.log("==============>>> 跳转集数 位置 " + event.getPosition());
        if (curPosition == event.getPosition()) {//跳转集数和当前集数一致屏蔽跳转
            return;
        }
        AppConfigHelper.INSTANCE.saveWatchTime(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());//保存该集观看时长
        if (curPosition != -1) {
            videoView.release();
        }
        curPosition = event.getPosition();
        detailFg.vodPositionChange(curPosition);
        if (AppConfigHelper.INSTANCE.isAdAvailable("2")) {
            playAdView.bringToFront();
            playAdView.setVisibility(View.VISIBLE);
        } else {
            startPlay();
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // The VideoView gets the back press first, for example to leave full screen; the activity
        // closes only when the view does not consume it.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.ivLinkTv) {
            // The isOpenCling flag lets this call run at most once per activity; onDestroy checks
            // the same flag before its own call on that class.
            if (!isOpenCling) {
                isOpenCling = true;
                com.android.cast.dlna.dmc.c_2.n.g(this);
            }
            linkTvView.showDevices(this);
        } else if (id == R.id.btnRetry) {
            // Retry needs a connection and a false AppUtils.isBlocked(). It then restarts from
            // initData, which re-reads the stored config.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("网络不可用，请检查网络");
                return;
            }
            if (!AppUtils.isBlocked()) {
                rlNoNet.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                initData();//网络出错的时候，点击重新获取主配置
            }
        } else if (id == R.id.tvReward) {
            // ClickGuard.isFastClick drops rapid repeat taps, so a burst of taps does not request
            // several reward ads.
            if (ClickGuard.isFastClick()) return;
            AdResp.AdBean bean = AppConfigHelper.INSTANCE.getAdBean("2");

            if (bean != null) {
                // Ad code 1 marks this episode as watched in CacheHelper before playing, and code
                // 0 plays without marking. Other codes leave the overlay up. When there is no
                // slot-2 ad bean, playback starts directly.
                AdManager.instance.showRewardVideo(this, bean, "2", new AdManager.AdCallback() {
                    @Override
                    public void callBack(int code) {
                        if (code == 1) {
                            int collection = videosEntity.getMap_list().get(curPosition).getCollection();
                            CacheHelper.markWatched(videosEntity.getVod_id(), collection);
                            Logger.log("==========>>> 记录看过视频的广告" + videosEntity.getTitle() + " id= " + videosEntity.getVod_id() + "  collection = " + collection);
                            startPlay();
                        } else if (code == 0) {
                            startPlay();
                        }
                    }
                });
            } else {
                startPlay();
            }

        } else if (id == R.id.tvShare) {
            startContainerActivity(HomePushFg.class.getCanonicalName(), null);
        } else if (id == R.id.ivFastForward) {//快进按钮
            // Skips 15 s ahead only when the target stays before the end. At 100,000 ms into a
            // 110,000 ms video, the target of 115,000 is not below the duration, so nothing
            // happens.
            long postion = 15000 + videoView.getCurrentPosition();
            if (postion < videoView.getDuration()) {
                videoView.seekTo(postion);
            }
        } else if (id == R.id.ivNextSet) {
            // Acts only while an episode follows; on the last one the tap is ignored.
            if (videosEntity != null && curPosition + 1 < videosEntity.getMap_list().size()) {
                eventVideoPostion(new VideoSeekToPosition(curPosition + 1));
            }
        } else if (id == R.id.tvSpeed) {
            SpeedPopup popup = new SpeedPopup(this, videoView, (TextView) v);
            popup.showAtLocation(v, Gravity.RIGHT, 0, 0);
        } else if (id == R.id.tvChoiceSet) {
            if (videosEntity != null) {
                // The popup gets the current index to mark the playing episode; choosing an
                // episode comes back through eventVideoPostion.
                PositionPopup popup = new PositionPopup(this, videosEntity.getType_pid(), videosEntity.getMap_list(), curPosition);
                popup.showAtLocation(v, Gravity.RIGHT, 0, 0);
            }
        }
    }

    /**
     * 缓存播放记录
     */
    public void insertHistory() {
        // Runs from onPause, and nothing is saved until playback has a positive position. It saves
        // the episode's watch time, a history row, the last-watch cache and the last episode
        // index, sets HomeFg's flag to refresh its history, and then reports play stats.
        if (videoView.getCurrentPosition() > 0) {
            XgloVideoBean videoBean = videosEntity.getMap_list().get(curPosition);
            AppConfigHelper.INSTANCE.saveWatchTime(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());//保存当前集数观看时长
            //如果当前在播放的时候退出应用
            HistoryRecord videoHistory = new HistoryRecord();
            videoHistory.setId(videosEntity.getVod_id());
            videoHistory.setName(videosEntity.getTitle() + " " + videoBean.getTitle());
            videoHistory.setCoverUrl(videosEntity.getPic());
            videoHistory.setIntro(videosEntity.getIntro());
            videoHistory.setTypeId(videosEntity.getType_pid());
            videoHistory.setUrl(videoBean.getVod_url());
            videoHistory.setTime(System.currentTimeMillis());
            videoHistory.setPosition(curPosition);
            // An unknown duration (0 or less) stores zeros for both watch time and duration, so
            // the record never holds a position without a length.
            if (videoView.getDuration() <= 0) {
                videoHistory.setWatchTime(0);
                videoHistory.setDuration(0);
            } else {
                videoHistory.setWatchTime(videoView.getCurrentPosition());
                videoHistory.setDuration(videoView.getDuration());
            }
            videoHistory.setTotal(videosEntity.getTotal());
            HistoryDao.getInstance().insert(videoHistory);
            //缓存观看信息
            CacheHelper.save(this, new XgloLastWatchVideo(videosEntity.getVod_id(), videoHistory.getCollectionIndex(), videoHistory.getPlayPosition(), videoHistory.getName()));
            // 保存上一次观看到的集数
            AppConfigHelper.INSTANCE.saveLastPosition(videosEntity.getVod_id(), curPosition);
            HomeFg.updateHomeHistory = true;
            statsPlay();
        }
    }

    @Override
    public void onDestroy() {
        // The ticker is removed first so it cannot start a URL request after destruction; the
        // player is released after super.onDestroy.
        mTimeHander.removeCallbacks(mTicker);
        if (isOpenCling) {
            com.android.cast.dlna.dmc.c_2.n.q(this);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 广告暂停，播放记录插入广告的异常处理
        if (videosEntity != null && currentVideoBean != null) {
            insertHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a pause insert ad is flagged, resuming is skipped so the video stays paused behind
        // the ad.
        if (!isFnmobiInsert) {// 广告暂停 离开应用广告异常
            videoView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing on stop triggers the STATE_PAUSED branch below, which saves the watch time; its
        // ad branch is skipped when another activity is on top or the app is in the background.
        videoView.pause();
    }

    /**
     * 播放状态监听
     */
    public BaseVideoView.SimpleOnStateChangeListener mOnStateChangeListener = new BaseVideoView.SimpleOnStateChangeListener() {

        @Override
        public void onPlayerStateChanged(int playerState) {
            // Screen-mode changes are only logged.
            switch (playerState) {
                case BaseVideoView.PLAYER_FULL_SCREEN:
                    Logger.log("============>>>  全屏");
                    break;
                case BaseVideoView.PLAYER_NORMAL:
                    Logger.log("============>>>  小屏");
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case BaseVideoView.STATE_ERROR:
                    ivBack.setVisibility(View.VISIBLE);
                    break;
                case BaseVideoView.STATE_IDLE:
                    ivBack.setVisibility(View.GONE);
                    break;
                case BaseVideoView.STATE_PLAYING://开始播放的时候
                    ivBack.setVisibility(View.GONE);
                    int[] size = videoView.getVideoSize();
                    Logger.log("======>>> 视频宽：" + size[0]);
                    Logger.log("======>>> 视频高：" + size[1]);
                    // Each time play starts, the chosen speed is restored. When a watch time was
                    // saved for this episode (−1 means none), playback seeks to it.
                    videoView.setSpeed(curSpeed);//恢复当前播放倍速
                    long watcahTime = AppConfigHelper.INSTANCE.getWatchTime(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection());
                    if (watcahTime != -1L) {
                        videoView.seekTo(watcahTime); // 读取记录播放地址
                    }
                    break;
                case BaseVideoView.STATE_PAUSED:
                    // Every pause saves the position first. The ad appears only while this
                    // activity is on top and the app is in the foreground: slot "11" in landscape
                    // when it is available, slot "9" otherwise. isFnmobiInsert is set in both
                    // cases.
                    AppConfigHelper.INSTANCE.saveWatchTime(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());
                    //仅在前台显示本页面时展示暂停广告
                    if (ActivityUtils.getTopActivity() instanceof DetailActivity && !BaseApp.getInstance().isBackground) {
                        if (AppConfigHelper.INSTANCE.isAdAvailable("11") && isLand(DetailActivity.this)) {
                            isFnmobiInsert = true;
                            AdManager.instance.showInsertAd(DetailActivity.this, flPauseAd, "11");
                        } else {
                            isFnmobiInsert = true;
                            AdManager.instance.showInsertAd(DetailActivity.this, flPauseAd, "9");
                        }
                    }
                    break;
                case BaseVideoView.STATE_PLAYBACK_COMPLETED:
                    // Completion moves to the next episode through eventVideoPostion; the last
                    // episode simply ends.
                    if (curPosition + 1 < videosEntity.getMap_list().size()) {
                        eventVideoPostion(new VideoSeekToPosition(curPosition + 1));
                    }
                    break;
            }
        }

    };

    /**
     * 上报线上播放统计分析
     */
    public void statsPlay() {
        // Reports only when the duration is known. Times are whole seconds: a 2,700,000 ms video
        // gives a video_t of 2,700, and 90,000 ms since recordPlayTime gives a play_t of 90.
        // Videos longer than 28,800 s (8 hours) are not reported.
        if (videoView.getDuration() > 0 && System.currentTimeMillis() - recordPlayTime > 0) {
            long video_t = videoView.getDuration() / 1000;
            if (video_t > 28800) return;
            long play_t = (System.currentTimeMillis() - recordPlayTime) / 1000;
            long skip_t = videoView.getCurrentPosition() / 1000;
            EasyHttp.post(this)
                    .api(new PlayStatsApi(videosEntity.getType_pid()
                            , videosEntity.getVod_id()
                            , videosEntity.getTitle()
                            , String.valueOf(videosEntity.getMap_list().get(curPosition).getCollection())
                            , video_t//视频总时长（秒）
                            , play_t//本次播放时长（秒）
                            , skip_t//当前播放位置（秒）
                    ))
                    .request(new HttpCallbackProxy<HttpData>(this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            // The stats response is only logged; failures leave nothing to retry.
                            LogUtils.i("==========>>>> appinit " + GsonUtils.toJson(result.getResult()));

                        }

                    });
        }
    }


    /**
     * 是否已开启投屏服务
     */
    public boolean isOpenCling = false;
}
