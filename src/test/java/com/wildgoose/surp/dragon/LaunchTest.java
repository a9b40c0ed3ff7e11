/*
 * Covers the launch screen: the agreement on a first launch, counting launches, exit on declining,
 * a splash ad taken from the cache or from an SDK, the order in which ads are picked, the fallback
 * to the cloud host when init does not answer, and the splash shown when the app returns from the
 * background. firstLaunch is also used by the other test classes. Several tests seed SPUtils
 * values, the ad cache or AppConfigHelper fields before calling Screens.launch, so that the launch
 * screen starts from that state.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.LaunchActivity;

import androidx.activity.HomeActivity;

import com.AppPaths;
import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.GsonUtils;
import com.http.apibean.AdResp;
import com.other.AppConfigHelper;
import com.other.CacheHelper;
import com.sun.net.httpserver.HttpServer;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class LaunchTest extends AppTest {

    /** A new user's first launch: the agreement, then the home screen. */
    static HomeActivity firstLaunch() {
        Activity launch = Screens.launch();
        // Finding "不同意" proves that the agreement dialog, with both of its buttons, is showing.
        assertNotNull(Screens.findText(Screens.front(launch), "不同意"));
        Screens.tap(launch, "同意");
        return Screens.next(HomeActivity.class);
    }

    @Test
    public void firstLaunchAgreesAndOpensHomeWithTabs() {
        HomeActivity home = firstLaunch();
        for (String tab : new String[]{"首页", "排行", "分类", "分享", "我的"}) {
            assertNotNull(tab, Screens.findText(home.getWindow().getDecorView(), tab));
        }
        // After agreeing, the flag is saved, the token request header equals the stored token, and
        // the launch count stands at 2.
        assertTrue(SPUtils.getInstance().getBoolean(PrefKeys.PROTOCOL_AGREED));
        assertEquals(SPUtils.getInstance().getString(PrefKeys.TOKEN), EasyConfig.getInstance().getHeaders().get("token"));
        assertEquals(2, SPUtils.getInstance().getInt(PrefKeys.LAUNCH_COUNT));
    }

    @Test
    public void secondLaunchSkipsTheDialogAndCountsTheLaunch() {
        // Seeding the agreement flag and a count of 2 stands for an earlier launch, so this launch
        // raises the count to 3.
        SPUtils.getInstance().put(PrefKeys.PROTOCOL_AGREED, true);
        SPUtils.getInstance().put(PrefKeys.LAUNCH_COUNT, 2);
        Activity launch = Screens.launch();
        assertNull(Screens.findText(Screens.front(launch), "同意"));
        assertEquals(3, SPUtils.getInstance().getInt(PrefKeys.LAUNCH_COUNT));
        // No splash ad is cached yet and slot "1" is open, so the 10 s timeout opens the home screen.
        Screens.settle(1000);
        Screens.later(10000);
        Screens.next(HomeActivity.class);
    }

    @Test
    public void decliningExitsTheApp() {
        Activity launch = Screens.launch();
        // Declining is expected to end the process, so the tap runs inside assertExits.
        Screens.assertExits(() -> Screens.tap(launch, "不同意"));
        assertTrue(launch.isFinishing());
        // Declining never stores the agreement.
        assertTrue(!SPUtils.getInstance().getBoolean(PrefKeys.PROTOCOL_AGREED));
    }

    @Test
    public void laterLaunchShowsTheCachedSelfSplashAdForThreeSeconds() {
        // The first launch caches the self splash ad, which the second launch shows as an
        // ImageView.
        firstLaunch();
        Activity launch = Screens.launch();
        FrameLayout ads = launch.findViewById(R.id.flAdContainer);
        assertTrue(ads.getChildAt(0) instanceof ImageView);
        // At 2900 ms nothing has started yet, and 100 ms later the home screen starts, which pins
        // the display time to 3 s.
        Screens.later(2900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Screens.later(100);
        Screens.next(HomeActivity.class);
    }

    @Test
    public void anSdkSplashAdThatFailsGoesHomeAtOnce() {
        SPUtils.getInstance().put(PrefKeys.PROTOCOL_AGREED, true);
        SPUtils.getInstance().put(PrefKeys.LAUNCH_COUNT, 2);
        // The cached config gives slot "1" only the sdkIdMoqi SDK. Its ad fails here, so the home
        // screen opens without the 10 s wait.
        CacheHelper.save(RuntimeEnvironment.getApplication(), GsonUtils.fromJson(
                "{\"adsconf\":{\"1\":{\"md5\":\"m\",\"sdk_list\":[{\"sdk_id\":" + AppPaths.INSTANCE.sdkIdMoqi + ",\"num\":-1}]}}}", AdResp.class));
        Screens.launch();
        Screens.next(HomeActivity.class);
    }

    @Test
    public void anAdOfTheAskedSdkIsFoundBehindAdsOfOtherSdks() {
        // Slot "9" lists SDK 2, then 3, then 2 twice. pickAdBean must return the SDK 3 entry even
        // though SDK 2 entries come before and after it.
        BaseApp.getInstance().setAdResp(GsonUtils.fromJson("{\"adsconf\":{\"9\":{\"sdk_list\":[{\"sdk_id\":2,\"num\":-1},"
                + "{\"sdk_id\":3,\"num\":-1},{\"sdk_id\":2,\"num\":-1},{\"sdk_id\":2,\"num\":-1}]}}}", AdResp.class));
        AppConfigHelper.INSTANCE.useFallbackSdk = false;
        try {
            assertEquals(3, AppConfigHelper.INSTANCE.pickAdBean("9", "", true).getSdk_id());
        } finally {
            // useFallbackSdk is a field on a shared singleton, so it is set back to true even if
            // the assertion fails.
            AppConfigHelper.INSTANCE.useFallbackSdk = true;
        }
    }

    @Test
    public void initThatDoesNotAnswerTriesTheCloudHostOnce() throws Exception {
        // A loopback server on a free port counts its requests and answers every one with
        // Screens.server's URL as the body.
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger asked = new AtomicInteger();
        cloud.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] host = Screens.server.url().getBytes();
            exchange.sendResponseHeaders(200, host.length);
            exchange.getResponseBody().write(host);
            exchange.close();
        });
        cloud.start();
        try {
            AppConfigHelper.INSTANCE.baseUrl = "http://127.0.0.1:" + cloud.getAddress().getPort() + "/";
            // Init goes to a loopback port that the test expects nothing to answer, so the app has
            // to turn to baseUrl, which points at the counting server.
            EasyConfig.getInstance().setServer("http://127.0.0.1:9/");
            Activity launch = Screens.launch();
            Screens.tap(launch, "同意");
            Screens.settle(500);
            // The settle lets init fail, and the 3 s jump lets the launch screen go on to the home
            // screen using the host it got back. Exactly one request must have reached the
            // counting server.
            Screens.later(3000);
            Screens.next(HomeActivity.class);
            assertEquals(1, asked.get());
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void comingBackFromTheBackgroundShowsTheSplashAdThenHome() {
        HomeActivity home = firstLaunch();
        Screens.background();
        // Restarting after going to the background must start LaunchActivity with "hotLaunch" set
        // to true, showing the cached image ad, then the home screen 3 s later.
        Screens.controller(home).restart().resume();
        Activity hot = Screens.next(LaunchActivity.class);
        assertTrue(hot.getIntent().getBooleanExtra("hotLaunch", false));
        assertTrue(((FrameLayout) hot.findViewById(R.id.flAdContainer)).getChildAt(0) instanceof ImageView);
        Screens.later(3000);
        Screens.next(HomeActivity.class);
    }
}
