/*
 * Covers downloads from start to end. That means choosing an episode on the detail screen, the P2P
 * engine that fetches it, the downloads screen that polls progress and lists finished titles,
 * offline playback through the engine, and deletion. The helpers talk to the engine's local HTTP
 * interface directly. download starts a task and stores a row the way the detail screen does, and
 * engineStatus reads a task's state, with 4 being the finished state tests wait for. When one
 * activity opens over another, the one underneath is paused, stopped, restarted and resumed by
 * hand.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.DetailActivity;
import androidx.activity.DownCompleteSecondActivity;
import androidx.activity.DownloadActivity;
import androidx.activity.FullScreenActivity;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.other.FileSizeFormatter;
import com.other.UrlCrypto;
import com.other.db.DownloadDbHelper;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class DownloadTest extends PlayerTest {

    static Activity host() {
        // A bare activity to start screens from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String engine() {
        // Loads the engine only while no port is set, so every call after the first reuses the
        // same engine.
        if (BaseApp.port <= 0) {
            BaseApp.loadP2pSdk();
        }
        return "http://127.0.0.1:" + BaseApp.port;
    }

    /** Episode position of 山河行记 downloading from src, stored as the detail screen stores it. */
    static XgloVideoDownloadEntity download(String src, int position) {
        // An empty ck is passed, and the engine's reply names the new task in its resource field,
        // which is stored as streamid.
        String answer = get(engine() + "/download?src=" + UrlCrypto.encode(src) + "&ck=");
        XgloVideoDownloadEntity row = new XgloVideoDownloadEntity();
        row.setId(201);
        row.setName("山河行记");
        // position is zero-based, so position 2 is named 第3集.
        row.setComplete_name("山河行记 第" + (position + 1) + "集");
        row.setVideoType(2);
        row.setVideo_position(position);
        row.setUrl(src);
        row.setOrginal_url(src);
        row.setStreamid(new com.google.gson.Gson().fromJson(answer, JsonObject.class).get("resource").getAsString());
        DownloadDbHelper.getInstance().insert(row);
        return row;
    }

    static String media(int n) {
        return Screens.server.url() + "media/201/" + n + ".m3u8";
    }

    /** The engine's download_status of the resource, -1 when it has none. */
    static int engineStatus(String resource) {
        // download_info returns an array of tasks; the first one with a matching resource gives
        // the status.
        for (JsonElement task : JsonParser.parseString(get(engine() + "/control?msg=download_info")).getAsJsonArray()) {
            if (task.getAsJsonObject().get("resource").getAsString().equals(resource)) {
                return task.getAsJsonObject().get("download_status").getAsInt();
            }
        }
        return -1;
    }

    static DownloadActivity downloads() {
        DownloadActivity.invoke(host());
        DownloadActivity downloads = Screens.next(DownloadActivity.class);
        Screens.later(500);
        return downloads;
    }

    @Test
    public void choosingAnEpisodeAfterTheRewardDownloadsStoresAndReportsIt() {
        DetailActivity d = open(home(), 201);
        int before = stats("api/stats/download").size();
        Screens.tap(d, "下载");
        // The reward grants three downloads and this one uses one of them, leaving 2.
        tap(dialog(), "观看广告奖励下载次数3次");
        tap(dialog(), "关闭");
        assertEquals("已加入下载列表", Screens.toast());
        assertEquals(2, SPUtils.getInstance().getInt(PrefKeys.downloadCount));
        assertTrue(Screens.waitFor(() -> DownloadDbHelper.getInstance().queryAll().size() == 1));
        XgloVideoDownloadEntity row = DownloadDbHelper.getInstance().queryAll().get(0);
        assertEquals("山河行记 第1集", row.getComplete_name());
        assertEquals(media(1), row.getOrginal_url());
        // The engine finishes the task, and the download stats call carries the video id.
        assertTrue(Screens.waitFor(() -> engineStatus(row.getStreamid()) == 4));
        assertEquals("201", recorded("api/stats/download", before).get("vod_id").getAsString());
        Screens.tap(d, "下载");
        // A second request for the same episode is refused as already in the list.
        assertEquals("已在下载列表中", Screens.toast());
    }

    @Test
    public void theDownloadsScreenPollsTheProgressThenListsItFinished() throws Exception {
        // The source announces a Content-Length of 1000 but sends only 500 bytes until the latch
        // opens, which holds the download at 50%.
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer source = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        source.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 1000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[500]);
            out.flush();
            try {
                rest.await();
            } catch (InterruptedException ignored) {
            }
            out.write(new byte[500]);
            exchange.close();
        });
        source.start();
        try {
            XgloVideoDownloadEntity row = download("http://127.0.0.1:" + source.getAddress().getPort() + "/1.mp4", 0);
            DownloadActivity downloads = downloads();
            assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(downloads), "50%") != null));
            assertNotNull(Screens.findText(Screens.front(downloads), "山河行记 第1集"));
            // Releasing the latch sends the remaining 500 bytes.
            rest.countDown();
            assertTrue(Screens.waitFor(() -> engineStatus(row.getStreamid()) == 4));
            // Once the engine has finished, the screen's polling marks the row complete and stores
            // the size of 1000.
            Screens.later(2000);
            assertTrue(Screens.waitFor(() -> DownloadDbHelper.getInstance().queryAll().get(0).getComplete() == 1));
            assertEquals(1000, DownloadDbHelper.getInstance().queryAll().get(0).getSize());
            Screens.tap(downloads, "已完成");
            assertNotNull(Screens.findText(Screens.front(downloads), "共1集"));
            assertNotNull(Screens.findText(Screens.front(downloads), FileSizeFormatter.format(1000)));
        } finally {
            // Opening the latch again here frees the handler thread if an assertion failed first;
            // stop(0) then stops the server at once.
            rest.countDown();
            source.stop(0);
        }
    }

    @Test
    public void aFinishedTitleOpensItsEpisodesInOrderOnePlaysOfflineAndOneIsDeleted() throws Exception {
        // Episode 3 is stored before episode 1, yet the episode list shows episode 1 first.
        XgloVideoDownloadEntity third = download(media(3), 2);
        XgloVideoDownloadEntity first = download(media(1), 0);
        assertTrue(Screens.waitFor(() -> engineStatus(third.getStreamid()) == 4 && engineStatus(first.getStreamid()) == 4));
        DownloadActivity downloads = downloads();
        Screens.tap(downloads, "已完成");
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(downloads), "共2集") != null));
        Screens.tap(downloads, "山河行记");
        DownCompleteSecondActivity episodes = Screens.next(DownCompleteSecondActivity.class);
        // The downloads screen is paused and stopped by hand while the episode list covers it, and
        // restarted later.
        Screens.controller(downloads).pause().stop();
        assertEquals("山河行记 第1集", ((XgloVideoDownloadEntity) episodes.completeAdapter.getData().get(0)).getComplete_name());
        Screens.tap(episodes, "山河行记 第1集");

        FullScreenActivity player = Screens.next(FullScreenActivity.class);
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(waitPlaying(video));
        // The player's URL is read from BaseVideoView by reflection. It points at the engine's
        // resource playlist, and that playlist references the local task by its streamid under
        // /p2p/.
        java.lang.reflect.Field url = BaseVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertEquals(engine() + "/resource.m3u8?src=" + UrlCrypto.encode(media(1)), url.get(video));
        assertTrue(get((String) url.get(video)).contains("/p2p/" + first.getStreamid() + "/"));
        click(player.findViewById(R.id.ivFastForward));
        assertEquals(15000, video.getCurrentPosition(), 100);
        click(player.findViewById(R.id.tvSpeed));
        tap(popup(), "2.0X");
        assertEquals(2f, video.getSpeed(), 0);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Leaving the finished player records history with the 15000 ms position.
        leave(player);
        HistoryRecord record = HistoryDao.getInstance().getHistoryList().get(0);
        assertEquals("山河行记 第1集", record.getName());
        assertEquals(15000, record.getPlayPosition(), 100);

        // Deleting episode 1 removes both its engine task (status -1) and its row, leaving only
        // episode 3.
        click(episodes.recyclerView.getChildAt(0).findViewById(R.id.ivMore));
        tap(dialog(), "删除");
        assertEquals(1, episodes.completeAdapter.getData().size());
        assertNotNull(Screens.findText(Screens.front(episodes), "山河行记 第3集"));
        assertTrue(Screens.waitFor(() -> engineStatus(first.getStreamid()) == -1));
        assertEquals(third.getStreamid(), DownloadDbHelper.getInstance().queryAll().get(0).getStreamid());
        assertEquals(1, DownloadDbHelper.getInstance().queryAll().size());
        episodes.finish();
        Screens.controller(downloads).restart().resume();
        Screens.later(2000);
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(downloads), "共1集") != null));

        // The last episode goes too: both tabs are empty, the title is gone.
        Screens.tap(downloads, "山河行记");
        DownCompleteSecondActivity last = Screens.next(DownCompleteSecondActivity.class);
        Screens.controller(downloads).pause().stop();
        click(last.recyclerView.getChildAt(0).findViewById(R.id.ivMore));
        tap(dialog(), "删除");
        assertTrue(Screens.waitFor(() -> engineStatus(third.getStreamid()) == -1));
        // With nothing left, the episode list shows its empty view; back on the downloads screen
        // both tabs are then empty.
        assertEquals(View.VISIBLE, last.tvEmpty.getVisibility());
        last.finish();
        Screens.controller(downloads).restart().resume();
        Screens.later(2000);
        assertTrue(Screens.waitFor(() -> downloads.downloadCompleteFg.tvEmpty.isShown()));
        assertNull(Screens.findText(Screens.front(downloads), "山河行记"));
        assertEquals(View.VISIBLE, downloads.downloadFg.tvEmpty.getVisibility());
    }

    @Test
    public void whenTheEngineHasNoDownloadsTheStoredRowsAreCleared() {
        // Starts the engine with no tasks. A row whose streamid the engine does not list is
        // removed once the downloads screen opens.
        engine();
        XgloVideoDownloadEntity row = new XgloVideoDownloadEntity();
        row.setStreamid("0123456789abcdef");
        DownloadDbHelper.getInstance().insert(row);
        downloads();
        assertTrue(Screens.waitFor(() -> DownloadDbHelper.getInstance().queryAll().isEmpty()));
    }
}
