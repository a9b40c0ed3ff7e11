/*
 * Checks the home screen's channel pages. This covers cached rows shown at once, refreshing from
 * the server and loading other channels when first shown. It also covers the history row, taps
 * that open videos, retries when requests fail, and how video templates are cut into rows. Pages
 * are reached through the home fragment's pager adapter. types turns a page's items into a comma
 * list of item types, so a whole page can be compared in one string.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.wildgoose.surp.dragon.HomeTest.opened;
import static com.wildgoose.surp.dragon.HomeTest.shows;

import android.app.Application;
import android.content.Intent;

import androidx.activity.DetailActivity;
import androidx.activity.HomeActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.EasyConfig;
import com.http.api.ChannelListApi;
import com.http.api.ChannelDataApi;
import com.http.apibean.HomeResultEntity;
import com.http.apibean.VideoEntity;
import com.other.CacheHelper;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;
import com.quarevex.HomeFg;
import com.quarevex.HomeItemFg;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class HomeChannelTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The first channel's page, once the channel tabs are built. */
    static HomeItemFg feed(HomeActivity home) {
        return channel(home, 0);
    }

    static HomeItemFg channel(HomeActivity home, int position) {
        // The home fragment is the first in the fragment manager. The pager adapter is awaited
        // before it is asked for the page at position.
        HomeFg homeFg = (HomeFg) home.getSupportFragmentManager().getFragments().get(0);
        Screens.waitFor(() -> homeFg.viewPager.getAdapter() != null);
        return (HomeItemFg) ((HomeFg.PagerAdapter) homeFg.viewPager.getAdapter()).getItem(position);
    }

    static String types(List<HomeResultEntity> rows) {
        StringBuilder out = new StringBuilder();
        for (HomeResultEntity row : rows) {
            // Items of types 1, 4 and 3 give "1,4,3".
            out.append(out.length() > 0 ? "," : "").append(row.getItemType());
        }
        return out.toString();
    }

    static HomeActivity openHome() {
        // Starts HomeActivity directly, without the launch flow.
        return (HomeActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    @Test
    public void firstChannelShowsItsCacheAtOnceAndPullToRefreshShowsTheServersRows() {
        // Channel 1's cache holds a single template before launch.
        CacheHelper.saveList(app, 1, JsonParser.parseString(
                "[{\"tpl_id\":5,\"tpl_name\":\"昨天的推荐\",\"block_list\":[{\"block_id\":8,\"vod_list\":[]}]}]").getAsJsonArray().asList());
        HomeActivity home = LaunchTest.firstLaunch();
        HomeItemFg feed = feed(home);
        assertTrue(Screens.waitFor(() -> shows(home, "昨天的推荐")));
        Screens.settle(500);
        // The server's answer only refreshes the cache under the rows shown.
        assertFalse(shows(home, "热门搜索"));
        // The cache now holds the server's 7 entries, while the screen still shows the cached row.
        assertEquals(7, CacheHelper.getList(app, 1, ChannelDataApi.Bean.class).size());
        // Dragging the refresh layout down 400 px pulls to refresh and swaps in the server's rows.
        Screens.drag(feed.refreshLayout, 400);
        assertTrue(Screens.waitFor(() -> shows(home, "热门搜索")));
        assertFalse(shows(home, "昨天的推荐"));
        // banner, titled hot searches, the one ad row before the second title, then the video blocks
        assertEquals("1,4,3,5,4,6,8,8,4,8,8,4,9,9,4,10,10,4,10,10,10,10", types(feed.items));
    }

    @Test
    public void otherChannelsLoadWhenFirstShown() {
        HomeActivity home = HomeTest.ready(LaunchTest.firstLaunch());
        Screens.settle(300);
        assertTrue(channel(home, 1).items.isEmpty());
        Screens.tap(home, "电视剧");
        assertTrue(Screens.waitFor(() -> shows(home, "全部剧集")));
        Screens.tap(home, "电影");
        assertTrue(Screens.waitFor(() -> shows(home, "全部电影")));
    }

    @Test
    @Config(shadows = PlayerShadow.class)
    public void historyRowFollowsTheBannerAndShowsTheLatestAfterWatching() {
        // Times equal ids, so before watching, the history order is 301, 201, 101.
        for (int id : new int[]{101, 201, 301}) {
            HistoryRecord record = new HistoryRecord();
            record.setId(id);
            record.setName("看过" + id);
            record.setTime(id);
            HistoryDao.getInstance().insert(record);
        }
        HomeActivity home = LaunchTest.firstLaunch();
        HomeItemFg feed = feed(home);
        assertTrue(Screens.waitFor(() -> shows(home, "最近观看")));
        // The history row sits at index 1, right after the banner.
        assertEquals(HomeResultEntity.Companion.getItem_history(), feed.items.get(1).getItemType());
        Screens.tap(home, "看过201");
        DetailActivity detail = Screens.next(DetailActivity.class);
        // Home goes to the background by hand while the detail screen plays.
        Screens.controller(home).pause().stop();
        Screens.waitFor(() -> detail.videosEntity != null);
        Screens.tap(detail, "观看广告后播放");
        Screens.tap(detail, "关闭");
        assertTrue(PlayerTest.waitPlaying(detail.videoView));
        Screens.later(5000);
        PlayerTest.leave(detail);
        Screens.controller(home).restart().resume();
        List<String> names = new ArrayList<>();
        for (HistoryRecord record : feed.items.get(1).getHistoryVideos()) {
            names.add(record.getName());
        }
        // Watching video 201 replaces its record with the episode's name and moves it to the
        // front.
        assertEquals("[山河行记 第1集, 看过301, 看过101]", names.toString());
        assertTrue(Screens.waitFor(() -> shows(home, "山河行记 第1集")));
    }

    @Test
    public void rowsOpenTheirVideoAndMoreSwitchesToTheLibrary() {
        HomeActivity home = LaunchTest.firstLaunch();
        HomeItemFg feed = feed(home);
        Screens.waitFor(() -> shows(home, "2 山河行记"));
        Screens.tap(home, "2 山河行记");
        // Each tap is checked by the id of the DetailActivity it starts: the row opens 201, and
        // the first banner child opens 104.
        assertEquals(201, opened(DetailActivity.class));
        ((android.view.ViewGroup) home.findViewById(R.id.llBanner)).getChildAt(0).performClick();
        assertEquals(104, opened(DetailActivity.class));
        ((RecyclerView) feed.rootView.findViewById(R.id.xglorecyclerView)).scrollToPosition(5);
        Screens.settle(100);
        Screens.tap(home, "北境守望");
        assertEquals(104, opened(DetailActivity.class));
        Screens.tap(home, "更多");
        // More selects xglotab3, whose page shows 全部.
        assertTrue(home.xglotab3.isSelected() && shows(home, "全部"));
    }

    @Test
    public void serverDownWithNothingCachedOffersARetryThatLoadsTheChannels() {
        // An address where requests fail. With nothing cached the page offers a retry, which
        // succeeds once the server address is restored.
        EasyConfig.getInstance().setServer("http://127.0.0.1:9/");
        HomeActivity home = openHome();
        assertTrue(Screens.waitFor(() -> shows(home, "重新加载")));
        EasyConfig.getInstance().setServer(Screens.server.url());
        Screens.tap(home, "重新加载");
        assertTrue(Screens.waitFor(() -> shows(home, "热门搜索")));
        assertFalse(shows(home, "重新加载"));
    }

    @Test
    public void aChannelThatFailsWithTabsCachedOffersItsOwnRetry() {
        // Only the channel list is cached, so the tab shows while its page fails and offers its
        // own retry.
        CacheHelper.saveList(app, GsonUtils.<List<ChannelListApi.Bean>>fromJson("[{\"id\":1,\"name\":\"精选\"}]",
                GsonUtils.getListType(ChannelListApi.Bean.class)));
        EasyConfig.getInstance().setServer("http://127.0.0.1:9/");
        HomeActivity home = openHome();
        assertTrue(Screens.waitFor(() -> shows(home, "重新加载")));
        assertTrue(shows(home, "精选"));
        EasyConfig.getInstance().setServer(Screens.server.url());
        Screens.tap(home, "重新加载");
        assertTrue(Screens.waitFor(() -> shows(home, "热门搜索")));
    }

    @Test
    public void videoTemplatesFillWholeRowsOnly() {
        HomeItemFg fg = new HomeItemFg();
        // Each call adds rows for one template id from the list it is given; the template-2 call
        // adds none.
        fg.buildVideoItems(videos(6), 4);
        fg.buildVideoItems(videos(5), 3);
        fg.buildVideoItems(videos(2), 8);
        fg.buildVideoItems(videos(7), 6);
        List<VideoEntity> singles = videos(3);
        fg.buildVideoItems(singles, 10);
        fg.buildVideoItems(videos(3), 2);
        // a big one then pairs (the sixth left out), pairs, a big pair, threes (the seventh left out), singles
        assertEquals("6,8,8,8,8,9,10,10,7,7,7", types(fg.items));
        // The first pair starts with video 2, after the big one, and the second pair holds videos
        // 4 and 5.
        assertEquals("2", fg.items.get(1).getVideos().get(0).getTitle());
        assertEquals("5", fg.items.get(2).getVideos().get(1).getTitle());
        // The list given for singles is emptied by the call.
        assertTrue(singles.isEmpty());
    }

    /**
     * Builds videos titled "1" to count, so a test can tell which video landed in each row.
     */
    private static List<VideoEntity> videos(int count) {
        List<VideoEntity> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            VideoEntity video = new VideoEntity();
            video.setTitle(String.valueOf(i));
            list.add(video);
        }
        return list;
    }
}
