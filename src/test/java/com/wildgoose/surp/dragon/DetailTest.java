/*
 * Exercises the video detail screen against the local API server and the P2P engine that serves
 * playback on 127.0.0.1. It covers fetching config, choosing episodes, the ticker that renews an
 * expired address and the player controls. It also covers the pause ad, history and stats on
 * leaving, feedback, favourites, the reward popup, and the restart and slide checks the server can
 * demand. Helpers inherited from PlayerTest open the screen, wait for playback and read the stats
 * the server received.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.CollectionActivity;
import androidx.activity.DetailActivity;
import androidx.activity.HomeActivity;
import androidx.activity.LaunchActivity;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.dialog.SlideVerifyDialog;
import com.google.gson.JsonObject;
import com.http.apibean.XgloLastWatchVideo;
import com.other.AppConfigHelper;
import com.other.CacheHelper;
import com.other.UrlCrypto;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;
import com.quarevex.HomeFg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DetailTest extends PlayerTest {

    /**
     * The encoded source address of episode n of video id on the test server. Playing URIs carry
     * it in their src parameter, so tests tell episodes apart by it.
     */
    static String media(int id, int n) {
        return UrlCrypto.encode(Screens.server.url() + "media/" + id + "/" + n + ".m3u8");
    }

    @Test
    public void openingWithoutConfigFetchesItAndPlaysThroughTheEngine() {
        DetailActivity d = playing(201);
        assertEquals("{\"p2p\":1}", SPUtils.getInstance().getString(PrefKeys.P2P_CONFIG));
        assertNotNull(Screens.findText(Screens.front(d), "山河行记"));
        assertNotNull(Screens.findText(Screens.front(d), "第1集"));
        // Playback goes through the engine: its local port, its resource playlist, and the first
        // episode's encoded source.
        assertTrue(d.videoUri.startsWith("http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src=" + media(201, 1)));
    }

    @Test
    public void theAdSlotShowsTheWatchAdViewOnTheLastWatchedEpisode() {
        // The saved position is an index: 2 selects the third entry of map_list, so the video that
        // plays afterwards is episode 3.
        AppConfigHelper.INSTANCE.saveLastPosition(201, 2);
        DetailActivity d = open(home(), 201);
        assertTrue(d.detailFg.videoEntity.getMap_list().get(2).isCheck());
        // Nothing plays until the ad slot is passed; tapping its button and then closing the ad
        // starts playback.
        assertFalse(d.videoView.isPlaying());
        Screens.tap(d, "观看广告后播放");
        Screens.tap(d, "关闭");
        assertTrue(waitPlaying(d.videoView));
        assertTrue(d.videoUri.contains(media(201, 3)));
    }

    @Test
    public void anExpiredAddressIsRefreshedByTheTicker() throws Exception {
        DetailActivity d = playing(201);
        String first = d.videoUri;
        // Ten seconds of ticks before the expiry passes leave the address as it was.
        Screens.later(10000);
        Screens.settle(300);
        assertEquals(first, d.videoUri);
        // The expiry is set through reflection by its field name, so renaming ckExpire breaks this
        // test. A value of zero makes the next tick treat the address as expired.
        java.lang.reflect.Field expire = DetailActivity.class.getDeclaredField("ckExpire");
        expire.setAccessible(true);
        expire.set(d, 0L);
        Screens.later(10000);
        assertTrue(Screens.waitFor(() -> !first.equals(d.videoUri)));
        // The renewed address still points at episode 1.
        assertTrue(d.videoUri.contains(media(201, 1)));
    }

    @Test
    public void episodesSwitchFromTheListAndThePopupAndResumeWhereLeft() {
        DetailActivity d = playing(201);
        // Five seconds into episode 1. Switching saves that as its watch time, within 100 ms.
        Screens.later(5000);
        Screens.tap(d, "第2集");
        assertTrue(waitPlaying(d.videoView));
        assertTrue(d.videoUri.contains(media(201, 2)));
        assertEquals(5000, AppConfigHelper.INSTANCE.getWatchTime(201, 1), 100);
        Screens.later(3000);
        String second = d.videoUri;
        // Tapping the episode already playing keeps both the same address and the same position.
        Screens.tap(d, "第2集");
        Screens.settle(300);
        assertEquals(second, d.videoUri);
        assertEquals(3000, d.videoView.getCurrentPosition(), 100);
        click(d.findViewById(R.id.tvChoiceSet));
        // Going back to episode 1 from the popup resumes at the 5000 ms saved when it was left.
        tap(popup(), "第1集");
        assertTrue(waitPlaying(d.videoView));
        assertTrue(d.videoUri.contains(media(201, 1)));
        Screens.settle(100);
        assertEquals(5000, d.videoView.getCurrentPosition(), 100);
    }

    @Test
    public void nextEpisodeAndTheEndOfOneGoOnToTheFollowing() {
        DetailActivity d = playing(201);
        click(d.findViewById(R.id.ivNextSet));
        assertTrue(waitPlaying(d.videoView));
        assertTrue(d.videoUri.contains(media(201, 2)));
        // Advancing 100 seconds lets episode 2 end, after which playback goes on with episode 3
        // and the list marks index 2.
        Screens.later(100000);
        Screens.waitFor(() -> d.videoUri.contains(media(201, 3)));
        assertTrue(waitPlaying(d.videoView));
        assertTrue(d.detailFg.videoEntity.getMap_list().get(2).isCheck());
    }

    @Test
    public void controlsFastForwardSpeedLongPressAndFullscreenThatBackLeavesFirst() {
        DetailActivity d = playing(201);
        View forward = d.findViewById(R.id.ivFastForward);
        click(forward);
        // Fast forward jumps 15 seconds from the start.
        assertEquals(15000, d.videoView.getCurrentPosition());
        d.videoView.seekTo(90000);
        Screens.later(0);
        click(forward);
        // From 90000 ms, a second press leaves the position where it is.
        assertEquals(90000, d.videoView.getCurrentPosition());

        click(d.findViewById(R.id.tvSpeed));
        tap(popup(), "1.5X");
        assertEquals(1.5f, d.videoView.getSpeed(), 0);
        assertEquals("1.5X", ((TextView) d.findViewById(R.id.tvSpeed)).getText().toString());
        // Holding a press on the controller for one second raises the speed to 2.5. Lifting it
        // restores the chosen 1.5 rather than normal speed.
        d.controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Screens.later(1000);
        assertEquals(2.5f, d.videoView.getSpeed(), 0);
        d.controller.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1.5f, d.videoView.getSpeed(), 0);

        click(d.findViewById(R.id.fullscreen));
        assertTrue(d.videoView.isFullScreen());
        // Back first leaves fullscreen without finishing; only the second back finishes the
        // activity.
        d.onBackPressed();
        assertFalse(d.videoView.isFullScreen());
        assertFalse(d.isFinishing());
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void aPauseShowsThePauseAdAndLeavingRecordsHistoryAndSendsStats() {
        DetailActivity d = playing(201);
        Screens.later(5000);
        // The number of play stats already received, used to pick out the one this test sends.
        int before = stats("api/stats/play").size();
        click(d.findViewById(R.id.ivPlay));
        ViewGroup pauseAd = d.findViewById(R.id.flPauseAd);
        // Pausing puts one ad view into flPauseAd, and its close button removes it.
        assertEquals(1, pauseAd.getChildCount());
        tap(pauseAd, "关闭");
        assertEquals(0, pauseAd.getChildCount());

        leave(d);
        HistoryRecord record = HistoryDao.getInstance().getHistoryList().get(0);
        // Leaving stores a history record with the episode in its name and the 5000 ms position.
        // It also saves last position index 0, caches the last-watched video and flags the home
        // history for refresh.
        assertEquals("山河行记 第1集", record.getName());
        assertEquals(5000, record.getPlayPosition(), 100);
        assertEquals(0, AppConfigHelper.INSTANCE.getLastPosition(201));
        assertEquals("山河行记 第1集", CacheHelper.load(d, XgloLastWatchVideo.class).getName());
        assertTrue(HomeFg.updateHomeHistory);
        // skip_t carries the watched time in seconds, so 5000 ms is sent as 5.
        assertEquals("5", recorded("api/stats/play", before).get("skip_t").getAsString());
    }

    @Test
    public void infoFeedbackNeedsATagAndUrgeSendsAfterItsAd() {
        DetailActivity d = playing(201);
        Screens.tap(d, "简介 >");
        // The info popup lists the year of the loaded video.
        assertNotNull(Screens.findText(popup(), "上映时间：" + d.videosEntity.getYear() + "  连续剧"));
        popup().findViewById(R.id.xglorl_top).performClick();

        int before = stats("api/vod/feedback").size();
        Screens.tap(d, "反馈");
        Screens.tap(d, "提交");
        // Submitting before a tag is picked is refused with a toast.
        assertEquals("请选择标签", Screens.toast());
        Screens.tap(d, "片源错误");
        Screens.tap(d, "提交");
        assertTrue(Screens.waitFor(() -> "反馈成功，感谢您的反馈".equals(Screens.toast())));
        JsonObject feedback = recorded("api/vod/feedback", before);
        // The chosen tag reaches the server as its id, which is 2 for this one, with the tag's
        // text as the content.
        assertEquals("2", feedback.get("tag").getAsString());
        assertEquals("片源错误", feedback.get("content").getAsString());

        Screens.tap(d, "催更");
        // Urging needs a confirm and then an ad; the toast follows closing the ad.
        click(dialog().findViewById(R.id.saitv_sure));
        tap(dialog(), "关闭");
        assertEquals("已发送催更消息，作者会尽快更新", Screens.toast());
    }

    @Test
    public void favouriteTurnsOnAndOffAsTheFavouritesListShows() {
        DetailActivity d = playing(201);
        Screens.tap(d, "收藏");
        assertTrue(Screens.waitFor(() -> "已收藏".equals(Screens.toast())));
        assertTrue(inFavourites(d));
        Screens.tap(d, "已收藏");
        assertTrue(Screens.waitFor(() -> "已取消收藏".equals(Screens.toast())));
        assertNotNull(Screens.findText(Screens.front(d), "收藏"));
        assertFalse(inFavourites(d));
    }

    @Test
    public void leavingBeforeTheFavouriteAnswerIsSafeAndTheDetailShowsTheServersFavourite() {
        HomeActivity home = home();
        DetailActivity d = open(home, 201);
        // The favourite request is sent and the screen left before its answer arrives. answered
        // then waits for the call, so the late reply lands while the screen is gone.
        d.detailFg.tvCollect.performClick();
        leave(d);
        answered();
        Screens.settle(200);
        // As after a reinstall: only the server knows the favourite.
        SPUtils.getInstance(PrefKeys.switchSp).clear();
        DetailActivity again = open(home, 201);
        // The new screen must read the favourite from the server, since nothing is stored locally
        // any more.
        assertEquals("已收藏", again.detailFg.tvCollect.getText().toString());
    }

    /**
     * Opens the favourites screen from the given activity and waits until it has loaded entries or
     * shows its empty view. It then looks for the title.
     */
    static boolean inFavourites(Activity from) {
        CollectionActivity.invoke(from, true);
        CollectionActivity list = Screens.next(CollectionActivity.class);
        Screens.waitFor(() -> list.collectVods.size() > 0 || list.tvEmpty.getVisibility() == View.VISIBLE);
        return Screens.findText(Screens.front(list), "山河行记") != null;
    }

    @Test
    public void theFreeAdPopupRewardsThreeSteps() {
        DetailActivity d = open(home(), 201);
        Screens.tap(d, "看视频领免广告时长");
        // Each watched ad adds one to today's reward count: 1, 2, then 3.
        for (int step = 1; step <= 3; step++) {
            tap(popup(), "去观看");
            tap(dialog(), "关闭");
            Screens.later(1000);
            assertEquals(step, SPUtils.getInstance().getInt(PrefKeys.getTodayRewardAdKey()));
        }
        // After the third step the whole day is free of ads, and the free time lies more than 59
        // minutes ahead.
        assertEquals("今日已全天免视频广告", d.detailFg.tvRemainTime.getText().toString());
        assertTrue(BaseApp.getInstance().getFreeTime() > System.currentTimeMillis() + 59 * 60000);
    }

    @Test
    public void aRestartFlagShowsTheRestartDialogWhoseButtonRestarts() {
        HomeActivity home = home();
        int user = SPUtils.getInstance().getInt(PrefKeys.USER_ID);
        // The server flags the current user for restart, so opening the detail screen shows the
        // restart dialog, and its button starts LaunchActivity.
        Screens.server.requireRestart(user);
        DetailActivity d = open(home, 201);
        tap(dialog(), "重启应用");
        Screens.next(LaunchActivity.class);
    }

    @Test
    public void aSlideCheckShowsAndPlaybackRetriesOnceItPasses() {
        HomeActivity home = home();
        Screens.server.requireCheck(SPUtils.getInstance().getInt(PrefKeys.USER_ID));
        SPUtils.getInstance().put(PrefKeys.getTodayRewardAdKey(), 3);
        DetailActivity d = open(home, 201);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SlideVerifyDialog);
        SlideVerifyDialog check = (SlideVerifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        assertTrue(check.url.endsWith("static/slide.html"));
        // No playing address is set while the check is open.
        assertEquals("", d.videoUri);
        // What the check page's button does once the slider is through.
        check.new SlideVerifyJsBridge().getSlideVerifyData("true");
        // Passing the check retries playback and dismisses the dialog.
        assertTrue(waitPlaying(d.videoView));
        assertTrue(!check.isShowing());
    }

    @Test
    public void aVideoWithAPosterShowsItAndItsTapOpensTheLink() {
        DetailActivity d = open(home(), 901);
        // Video 901 carries a poster, added as the last child of the video area. Tapping it opens
        // the promo page with ACTION_VIEW.
        ImageView poster = (ImageView) d.rlVdeo.getChildAt(d.rlVdeo.getChildCount() - 1);
        click(poster);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("static/promo.html"));
    }
}
