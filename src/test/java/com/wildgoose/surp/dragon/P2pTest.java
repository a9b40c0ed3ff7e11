package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.activity.DetailActivity;
import androidx.activity.DownCompleteSecondActivity;

import com.BaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.apibean.XgloDownloadInfoEntry;
import com.other.HttpClient;
import com.other.db.DownloadDbHelper;
import com.other.xgltable.XgloVideoDownloadEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

public class P2pTest extends AppTest {

    /** Status and body of a GET through the app's HttpClient. */
    private static String get(String url) {
        CompletableFuture<String> answer = new CompletableFuture<>();
        HttpClient.get(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    answer.complete(response.code() + " " + response.body().string());
                } catch (IOException e) {
                    answer.completeExceptionally(e);
                }
            }

            @Override
            public void onFailure(IOException error) {
                answer.completeExceptionally(error);
            }
        });
        try {
            return answer.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }

    /** The engine's download of the given resource, as DownloadActivity reads it, or null. */
    private static XgloDownloadInfoEntry download(String resource) {
        String body = get("http://127.0.0.1:" + BaseApp.port + "/control?msg=download_info").substring(4);
        List<XgloDownloadInfoEntry> list = new Gson().fromJson(body, new TypeToken<List<XgloDownloadInfoEntry>>() {}.getType());
        return list.stream().filter(entry -> entry.getResource().equals(resource)).findFirst().orElse(null);
    }

    @Test
    public void anEpisodePlaysThroughTheEngineAndItsDownloadFinishesAndIsDeleted() {
        // As a user: the launch brings the ad config, so the watch-ad view shows.
        DetailActivity screen = PlayerTest.open(PlayerTest.home(), 201);
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(screen), "山河行记") != null));
        Screens.tap(screen, "观看广告后播放");
        Screens.tap(screen, "关闭");
        assertTrue(Screens.waitFor(() -> !screen.videoUri.isEmpty()));
        assertTrue(screen.videoUri.startsWith("http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src="));
        // The address holds for a while: the 10 s ticker asks for a new one only once it expired.
        assertTrue(screen.currentVideoBean.getExpire_time() * 1000L > System.currentTimeMillis() + 60000);
        String playlist = get(screen.videoUri);
        assertTrue(playlist, playlist.startsWith("200 #EXTM3U"));
        String segment = playlist.lines().filter(line -> line.startsWith("http")).findFirst().get();
        assertTrue(segment, segment.contains("/media/201/") && segment.contains("ck="));
        assertTrue(get(segment).startsWith("200 "));

        Screens.tap(screen, "下载");
        Screens.tap(screen, "观看广告奖励下载次数3次");
        Screens.tap(screen, "关闭");
        assertTrue(Screens.waitFor(() -> DownloadDbHelper.getInstance().queryAll().size() == 1));
        List<XgloVideoDownloadEntity> rows = DownloadDbHelper.getInstance().queryAll();
        String resource = rows.get(0).getStreamid();
        assertTrue(Screens.waitFor(() -> download(resource).getDownload_status() == 4));
        assertTrue(download(resource).getDownload_size() > 0);
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p2p/" + resource);
        assertTrue(new File(folder, "index.m3u8").isFile());

        DownCompleteSecondActivity.invoke(screen, rows);
        DownCompleteSecondActivity complete = Screens.next(DownCompleteSecondActivity.class);
        complete.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMore).performClick();
        Screens.tap(complete, "删除");
        assertTrue(Screens.waitFor(() -> download(resource) == null && !folder.exists()));
        assertEquals(0, DownloadDbHelper.getInstance().queryAll().size());
        assertEquals(View.VISIBLE, complete.tvEmpty.getVisibility());
    }
}
