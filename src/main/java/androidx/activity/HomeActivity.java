/*
 * Hosts the main tabbed screen. On creation it registers one receiver for connectivity and proxy
 * changes, warns with a toast when a VPN is on, and builds three tabs or five depending on whether
 * the audit module is open. It also shows a banner for the last-watched video. Tab taps and
 * EventBus tab events both go through onClick, which swaps the visible fragment by index and
 * pauses or resumes tikTokFg. One second after setup it requests upgrade info and loads a banner
 * ad, and a second back press within two seconds exits the app.
 */
package androidx.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.BaseActivity;
import com.BaseApp;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.dialog.UpgradeDialog;
import com.event.HomeTabEvent;
import com.event.MineRedDot;
import com.quarevex.FilmlibFg;
import com.quarevex.HomeFg;
import com.quarevex.HomePushFg;
import com.quarevex.MineFg;
import com.quarevex.RankFg;
import com.quarevex.TikTokFg;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.UpgrageApi;
import com.http.apibean.OpenStatus;
import com.http.apibean.XgloLastWatchVideo;
import com.http.model.HttpData;
import com.other.AdManager;
import com.other.AppConfigHelper;
import com.other.ShareHelper;
import com.other.Logger;
import com.other.CacheHelper;
import com.other.VpnChecker;
import com.other.HttpClient;
import com.other.TimeFormatter;
import com.sevice.NetBroadcastReceiver;
import com.widget.TabView;
import com.wildgoose.surp.dragon.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private NetBroadcastReceiver networkChangeReceiver = new NetBroadcastReceiver();

    /**
     * Bottom tabs in display order. In audit mode only the first three are used and the last two
     * are hidden.
     */
    public TabView


            xglotab1,
            xglotab2,
            xglotab3,
            xglotab4,
            xglotab5;


    public RelativeLayout rlLastWatch;
    public FrameLayout flFragment, flAdContainer;

    /**
     * The tab currently marked selected. onClick compares against it to ignore repeat taps and
     * clears its selection before switching.
     */
    private TabView currentTab;

    /**
     * Fragments in tab order: index i is shown when the i-th tab is clicked, so this order must
     * match the tab setup in initFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();


    /**
     * Assigned only in audit mode and null otherwise, which is why onClick checks it before
     * pausing or resuming playback.
     */
    public TikTokFg tikTokFg;

    /**
     * Maps HomeTabEvent tab constants to tab views so onTabEvent can simulate a click. It is
     * filled only in the five-tab branch.
     */
    private SparseArray<TabView> tabMap = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.translucent));

        setContentView(R.layout.activity_main);
        // One receiver listens for both connectivity changes and proxy changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Proxy.PROXY_CHANGE_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);

        // The VPN check only shows a toast; setup carries on either way.
        if (VpnChecker.isVpnOn(this)) {
            ToastUtils.showShort("网络异常，请检查网络且不要开启VPN模式");
        }


        // findView must run before initData, which reads the tab, banner and container fields it
        // assigns.
        findView();
        initData();
        AppConfigHelper.INSTANCE.reportStats(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(networkChangeReceiver);
    }

    private void findView() {
        xglotab1 = findViewById(R.id.xglotab1);
        xglotab2 = findViewById(R.id.xglotab2);
        xglotab3 = findViewById(R.id.xglotab3);
        xglotab4 = findViewById(R.id.xglotab4);
        xglotab5 = findViewById(R.id.xglotab5);
        rlLastWatch = findViewById(R.id.rlLastWatch);

        flFragment = findViewById(R.id.flFragment);
        flAdContainer = findViewById(R.id.flAdContainer);
    }

    /**
     * Loads the P2P SDK only while BaseApp.port is zero or below, then asks the local service to
     * verify the device. If loading leaves port at zero or below, apiDeviceSign sends nothing.
     */
    private void xgloloadP2pSdk() {
        if (BaseApp.port <= 0) {//未加载
            BaseApp.loadP2pSdk();
            apiDeviceSign();
        }
    }

    private void apiDeviceSign() {
        if (BaseApp.port > 0) {
            // Sends the device id and the current time in milliseconds to the local control
            // endpoint on BaseApp.port. The result is only logged.
            HttpClient.get("http://127.0.0.1:" + BaseApp.port + "/control?msg=verify&device_id=" + DeviceUtils.getUniqueDeviceId() + "&ts=" + System.currentTimeMillis(), new HttpClient.HttpCallback() {
                @Override
                public void onFailure(IOException e) {
                    Logger.log("=========>>> getSign failed " + e.getMessage());
                }

                @Override
                public void onSuccess(Response response) {
                    // Reading the body can throw, and the exception is caught so logging cannot
                    // break the callback.
                    try {
                        Logger.log("=========>>> getSign success " + response.body().string());
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses. A press more than 2000 ms after the recorded time shows a toast
        // and records the new time, while one within 2000 ms exits. For example, presses at t=0
        // and t=1500 exit, but presses at t=0 and t=2500 each show the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                AppUtils.exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    private void initFragment() {
        // Audit mode labels three tabs, adds three fragments and hides tabs 4 and 5. Otherwise all
        // five tabs get labels, fragments and tabMap entries.
        if (AppConfigHelper.INSTANCE.isModuleOpen(OpenStatus.AUDIT)) {
            xglotab1.setTabInfo("快看", R.mipmap.icon_tab_home, R.mipmap.icon_tab_home_selector);
            xglotab2.setTabInfo("推广", R.mipmap.icon_tab_channel, R.mipmap.icon_tab_channel_selector);
            xglotab3.setTabInfo("我的", R.mipmap.icon_tab_mine, R.mipmap.icon_tab_mine_selector);

            tikTokFg = new TikTokFg();
            fragments.add(tikTokFg);
            fragments.add(new HomePushFg());
            fragments.add(new MineFg());
            currentTab = xglotab1;
            currentTab.setonSelected(true);
            // Adds every fragment to the container at once, showing index 0 and hiding the rest,
            // so later switches only toggle visibility.
            FragmentUtils.add(getSupportFragmentManager(), fragments, flFragment.getId(), 0);

            xglotab4.setVisibility(View.GONE);
            xglotab5.setVisibility(View.GONE);

            xglotab1.setOnClickListener(this);
            xglotab2.setOnClickListener(this);
            xglotab3.setOnClickListener(this);

        } else {
            xglotab1.setTabInfo("首页", R.mipmap.icon_tab_home, R.mipmap.icon_tab_home_selector);
            xglotab2.setTabInfo("排行", R.mipmap.icon_tab_rank, R.mipmap.icon_tab_rank_selector);
            xglotab3.setTabInfo("分类", R.mipmap.icon_tab_channel, R.mipmap.icon_tab_channel_selector);
            xglotab4.setTabInfo("分享", R.mipmap.icon_tab_share, R.mipmap.icon_tab_share_selector);
            xglotab5.setTabInfo("我的", R.mipmap.icon_tab_mine, R.mipmap.icon_tab_mine_selector);

            // Lets onTabEvent turn an event's tab constant into a click on the matching view.
            tabMap.put(HomeTabEvent.Companion.getTAB_HOME(), xglotab1);
            tabMap.put(HomeTabEvent.Companion.getTAB_RANK(), xglotab2);
            tabMap.put(HomeTabEvent.Companion.getTAB_CATE(), xglotab3);
            tabMap.put(HomeTabEvent.Companion.getTAB_SHARE(), xglotab4);
            tabMap.put(HomeTabEvent.Companion.getTAB_MINE(), xglotab5);

            fragments.add(new HomeFg());
            fragments.add(new RankFg());
            fragments.add(new FilmlibFg());
            fragments.add(new HomePushFg());
            fragments.add(new MineFg());
            currentTab = xglotab1;
            currentTab.setonSelected(true);
            FragmentUtils.add(getSupportFragmentManager(), fragments, flFragment.getId(), 0);

            xglotab1.setOnClickListener(this);
            xglotab2.setOnClickListener(this);
            xglotab3.setOnClickListener(this);
            xglotab4.setOnClickListener(this);
            xglotab5.setOnClickListener(this);
        }
    }

    private void apiUpgrage() {
        // On success the bean is stored in AppConfigHelper before checkUpgrade reads it back, so
        // these two steps must stay in this order.
        EasyHttp.post(this).api(new UpgrageApi()).request(new HttpCallbackProxy<HttpData<UpgrageApi.Bean>>(this) {

            @Override
            public void onHttpSuccess(HttpData<UpgrageApi.Bean> data) {
                Logger.log("==========>>>> apiUpgrage " + GsonUtils.toJson(data.getResult()));
                AppConfigHelper.INSTANCE.setUpgradeBean(data.getResult());
                checkUpgrade();
            }
        });
    }

    private void checkUpgrade() {
        // The notice dialog appears only when no upgrade dialog was shown and defaultType is not
        // 1.
        if (!UpgradeDialog.showUpgradeIfNeeded(false, AppConfigHelper.INSTANCE.getUpgradeBean())) {
            if (AppConfigHelper.INSTANCE.defaultType != 1) ShareHelper.INSTANCE.showNoticeDialog(this);
        }
    }

    public void initData() {
        initFragment();

        // Reads the cached last-watched record. If one exists, the banner shows its name and
        // formatted watch time, offers close and continue, and hides itself after 6000 ms;
        // otherwise it is hidden at once.
        XgloLastWatchVideo lastWatchVideo = CacheHelper.load(BaseApp.getInstance(), XgloLastWatchVideo.class);
        if (lastWatchVideo != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText("上次观看 " + lastWatchVideo.getName() + "  " + TimeFormatter.format(lastWatchVideo.getWatchTime()));
            findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlLastWatch.setVisibility(View.GONE);
                }
            });
            findViewById(R.id.tvContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the cached video's id.
                    DetailActivity.invoke(HomeActivity.this, lastWatchVideo.getVodId());
                }
            });
            rlLastWatch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlLastWatch.setVisibility(View.GONE);
                }
            }, 6000);
        } else {
            rlLastWatch.setVisibility(View.GONE);
        }

        // A failure while loading the P2P SDK is logged and does not stop the rest of setup.
        try {
            xgloloadP2pSdk();
        } catch (Exception e) {
            Logger.log("==========>>> " + e.getMessage());
        }
        // Waits 1000 ms after setup before requesting upgrade info and loading the banner ad.
        flAdContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                apiUpgrage();
                AdManager.instance.loadBannerAd(HomeActivity.this, flAdContainer, "10");
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // Only the TabViews register this listener, so the cast holds.
        TabView tab = (TabView) view;
        if (currentTab == tab) {
            return;
        }
        currentTab.setonSelected(false);
        currentTab = tab;

        // Tab ids map to fragment indexes 0 to 4, and in audit mode only tabs 1 to 3 are
        // clickable, so only indexes 0 to 2 are reached. Leaving for tab 2 or 3 pauses tikTokFg
        // and returning to tab 1 resumes it, while tabs 4 and 5 leave playback as it is.
        int id = tab.getId();
        if (id == xglotab1.getId()) {
            FragmentUtils.showHide(0, fragments);
            if (tikTokFg != null) {
                tikTokFg.vodResume();
            }
        } else if (id == xglotab2.getId()) {
            FragmentUtils.showHide(1, fragments);
            if (tikTokFg != null) {
                tikTokFg.vodpause();
            }
        } else if (id == xglotab3.getId()) {
            FragmentUtils.showHide(2, fragments);
            if (tikTokFg != null) {
                tikTokFg.vodpause();
            }
        } else if (id == xglotab4.getId()) {
            FragmentUtils.showHide(3, fragments);
        } else if (id == xglotab5.getId()) {
            FragmentUtils.showHide(4, fragments);
        }

        // The new tab is marked selected after its fragment is shown.
        currentTab.setonSelected(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so tab and red-dot events are handled only between
        // those calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(HomeTabEvent tabEvent) {
        // Fetches the view mapped to the event's tab and calls performClick on it, so the switch
        // runs through onClick.
        tabMap.get(tabEvent.getTab()).performClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotEvent(MineRedDot mineRedDot) {
        // Shows or hides the flag on the fifth tab according to the event.
        xglotab5.setFlag(mineRedDot.isShow());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the banner ad on return to the activity, passing a different slot argument than
        // the first load.
        AdManager.instance.loadBannerAd(this, flAdContainer, "8");
    }
}
