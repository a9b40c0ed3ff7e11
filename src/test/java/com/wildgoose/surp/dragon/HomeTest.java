/*
 * Exercises the home screen: tab switching, the three-tab audit layout with its short-video pause,
 * the timing of the last-watched bar, exit on a double back press, and the rank and category pages
 * opening a video. shows looks for text in the front window. ready waits until the first channel
 * shows "热门搜索". opened reads the id extra of the next started activity, then waits for its loading
 * dialog to close. One test changes Screens.server's switches, so the @After restores the server
 * after every test.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.activity.DetailActivity;
import androidx.activity.HomeActivity;

import com.http.apibean.XgloLastWatchVideo;
import com.other.CacheHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xyz.doikki.videoplayer.player.VideoView;

public class HomeTest extends AppTest {

    @After
    public void restoreServer() {
        // Runs after each test so server values set by a test, such as the switches set here, do
        // not leak into the next test.
        Screens.server.restore();
    }

    static boolean shows(HomeActivity home, String text) {
        return Screens.findText(Screens.front(home), text) != null;
    }

    /** The home screen once its first channel shows (its loading dialog gone). */
    static HomeActivity ready(HomeActivity home) {
        assertTrue(Screens.waitFor(() -> shows(home, "热门搜索")));
        return home;
    }

    /** The video id that the next started activity of this class got, once its loading dialog is gone. */
    static int opened(Class<? extends android.app.Activity> cls) {
        // Yields 0 when the started intent has no "id" extra.
        int id = Screens.next(cls).getIntent().getIntExtra("id", 0);
        // The result of this wait is not asserted; the id is returned either way.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return id;
    }

    @Test
    public void tabsSwitchPagesAndASecondTapOnTheSelectedTabDoesNothing() {
        HomeActivity home = ready(LaunchTest.firstLaunch());
        // A fresh launch has no cached last-watched video, so the bar stays hidden.
        assertFalse(home.rlLastWatch.isShown());
        Screens.tap(home, "排行");
        assertTrue(Screens.waitFor(() -> shows(home, "电影榜")));
        assertFalse(shows(home, "搜索影片、演员"));
        // A second tap on the selected tab keeps it selected and keeps the rank page showing, with
        // nothing reloaded in its place.
        Screens.tap(home, "排行");
        assertTrue(home.xglotab2.isSelected() && shows(home, "电影榜"));
        Screens.tap(home, "分类");
        assertTrue(shows(home, "全部") && !shows(home, "电影榜"));
        Screens.tap(home, "我的");
        assertTrue(shows(home, "观看历史"));
        Screens.tap(home, "首页");
        assertTrue(shows(home, "搜索影片、演员") && !shows(home, "观看历史"));
        assertTrue(home.xglotab1.isSelected() && !home.xglotab3.isSelected() && !home.xglotab5.isSelected());
    }

    @Test
    public void auditModeHasThreeTabsAndPausesTheShortVideosBehindAnotherTab() {
        // Opening module 5 in the server's switch list is what leads to the three-tab layout and
        // the short-video player checked below.
        Screens.server.set("switches", "[{\"module_id\":5,\"is_open\":1}]");
        HomeActivity home = LaunchTest.firstLaunch();
        VideoView player = home.tikTokFg.videoView;
        assertTrue(Screens.waitFor(() -> player.isPlaying() && shows(home, "星河彼岸")));
        assertTrue(shows(home, "快看") && shows(home, "推广") && shows(home, "我的") && !shows(home, "排行"));
        Screens.tap(home, "推广");
        // The player is already paused when the tap returns, so no wait is needed here.
        assertEquals(VideoView.STATE_PAUSED, player.getCurrentPlayState());
        // The invite page's loading dialog goes once its answer came.
        assertTrue(Screens.waitFor(() -> shows(home, "快看")));
        Screens.tap(home, "快看");
        // Coming back to the tab resumes playback at once.
        assertTrue(player.isPlaying());
    }

    @Test
    public void lastWatchedBarContinuesTheVideoAndHidesAfterSixSecondsOrOnClose() {
        Application app = RuntimeEnvironment.getApplication();
        // 65000 ms is 65 s, which the bar shows as "01:05" after the title.
        CacheHelper.save(app, new XgloLastWatchVideo(104, 0, 65000, "北境守望 正片"));
        HomeActivity home = LaunchTest.firstLaunch();
        // The bar's 6 s count from here; waiting for the feed may move the app clock on.
        long opened = SystemClock.uptimeMillis();
        ready(home);
        assertTrue(shows(home, "上次观看 北境守望 正片  01:05"));
        // Moves the clock so that exactly 5900 ms have passed since the screen opened, however
        // long ready took. The extra 100 ms below then reaches 6000 ms, when the bar hides.
        Screens.later(opened + 5900 - SystemClock.uptimeMillis());
        assertTrue(home.rlLastWatch.isShown());
        Screens.later(100);
        assertFalse(home.rlLastWatch.isShown());

        // A new HomeActivity shows the bar again, because the cached record is still there.
        HomeActivity again = ready((HomeActivity) Screens.start(new Intent(app, HomeActivity.class)));
        Screens.tap(again, "继续");
        assertEquals(104, opened(DetailActivity.class));
        // Continuing does not hide the bar; only the close button does.
        assertTrue(again.rlLastWatch.isShown());
        again.findViewById(R.id.ivClose).performClick();
        assertFalse(again.rlLastWatch.isShown());
    }

    @Test
    public void backOnceWarnsAndBackAgainWithinTwoSecondsExits() {
        HomeActivity home = LaunchTest.firstLaunch();
        // The first back press only shows the warning toast and does not finish the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", Screens.toast());
        assertFalse(home.isFinishing());
        // The second press comes straight after the first, well within two seconds, so the app is
        // expected to exit.
        Screens.assertExits(() -> home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(home.isFinishing());
    }

    @Test
    public void rankShowsTheServersBlocksAndTheLibraryItsTypesBothOpeningAVideo() {
        HomeActivity home = ready(LaunchTest.firstLaunch());
        Screens.tap(home, "排行");
        // Rank blocks come from the server, so the test waits for two of them before tapping a
        // third.
        assertTrue(Screens.waitFor(() -> shows(home, "电视剧榜") && shows(home, "动漫榜")));
        Screens.tap(home, "综艺榜");
        assertTrue(Screens.waitFor(() -> shows(home, "声音的旅程")));
        Screens.tap(home, "声音的旅程");
        assertEquals(303, opened(DetailActivity.class));

        Screens.tap(home, "分类");
        assertTrue(Screens.waitFor(() -> shows(home, "星河彼岸")));
        // Tapping a type filters the library. The wait below passes only once a title of that type
        // shows.
        Screens.tap(home, "动漫");
        assertTrue(Screens.waitFor(() -> shows(home, "星际小分队")));
        Screens.tap(home, "星际小分队");
        assertEquals(401, opened(DetailActivity.class));
    }
}
