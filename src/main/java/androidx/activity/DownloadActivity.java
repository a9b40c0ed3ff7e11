/*
 * Shows a two-tab screen of video downloads, in progress and finished, built from records stored
 * by DownloadDbHelper and kept current by polling a local control endpoint on BaseApp.port.
 * onCreate registers with EventBus, binds the views and calls initData, which creates both tab
 * fragments, loads the stored records and, when the port is positive, schedules the first
 * apiDownloadInfo call after 500 ms. Each response is parsed in the HTTP callback, sorted newest
 * first and handed to handleDownloadInfo on the UI thread. That method matches entries to stored
 * records by stream id, splits them between the two fragments and may post the shared runnable
 * again. The handler and runnable are shared by the poll loop, the status-change event and
 * onDestroy.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.BaseActivity;
import com.BaseApp;
import com.adapter.MyPagerListAdapter;
import com.blankj.utilcode.util.GsonUtils;
import com.event.DownloadStatusChangeEvent;
import com.quarevex.BaseFg;
import com.quarevex.DownloadCompleteFg;
import com.quarevex.DownloadVideoFg;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.http.apibean.XgloDownloadInfoEntry;
import com.other.db.DownloadDbHelper;
import com.other.JsonUtils;
import com.other.Logger;
import com.other.HttpClient;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.wildgoose.surp.dragon.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载视频页面
 */
public class DownloadActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public DownloadVideoFg downloadFg;
    public DownloadCompleteFg downloadCompleteFg;
    /**
     * Stored download records; replaced by the database query in initData and updated in place by
     * handleDownloadInfo when an entry finishes.
     */
    public List<XgloVideoDownloadEntity> xglodownloadEntityList = new ArrayList<>();
    /**
     * Main-looper handler that owns the polling schedule; every post and removal of runnable goes
     * through it, so removeCallbacks cancels any pending poll.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this::onBackClick);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    public void apiDownloadInfo() {

        // Asks the loopback control endpoint for download status; the port comes from
        // BaseApp.port, which initData checks is positive before the first call.
        HttpClient.get("http://127.0.0.1:" + BaseApp.port + "/control?msg=download_info", new HttpClient.HttpCallback() {


            @Override
            public void onFailure(IOException e) {
                // A failed request is only logged and nothing is posted again, so polling stops
                // until a status-change event schedules another call.
                Logger.log("==========>>> get失败：" + e.toString());
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String result = response.body().string();
                    Logger.log("=========>>>> 下载数据：" + result);
                    // A body that does not parse as a list of XgloDownloadInfoEntry is dropped
                    // without a UI update, which also ends the polling chain because nothing posts
                    // the runnable again.
                    if (JsonUtils.isValidJsonList(result, XgloDownloadInfoEntry.class)) {
                        Type type = new TypeToken<List<XgloDownloadInfoEntry>>() {
                        }.getType();
                        final List<XgloDownloadInfoEntry> downloadInfoEntryList = JsonUtils.fromJson(result, type);
                        // Sorts by download_time descending (o2 compared with o1), so the newest
                        // download comes first in both tabs.
                        Collections.sort(downloadInfoEntryList, (o1, o2) -> o2.getDownload_time().compareTo(o1.getDownload_time()));

                        // Moves to the UI thread because handleDownloadInfo updates fragments and
                        // the handler's schedule.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleDownloadInfo(downloadInfoEntryList);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Splits server entries into unfinished and finished rows by matching each entry's resource to
     * a stored record's stream id; entries with no stored record are left out. Status 4 counts as
     * finished. Example: entries with statuses 2 and 4 that both match give one unfinished row,
     * one finished row and isUpData true, so another poll is queued.
     */
    private void handleDownloadInfo(List<XgloDownloadInfoEntry> downloadInfoEntryList) {
        Logger.log("=========>>> 下载数据 ：" + GsonUtils.toJson(downloadInfoEntryList));

        if (downloadInfoEntryList.size() > 0) {
            List<XgloVideoDownloadEntity> xgUnCompleteList = new ArrayList<>();
            List<XgloVideoDownloadEntity> xgCompleteList = new ArrayList<>();

            // Set when any matched unfinished entry reports status 1 or 2; other unfinished
            // statuses are shown but do not keep polling alive.
            boolean isUpData = false;
            for (int i = 0; i < downloadInfoEntryList.size(); i++) {
                for (int j = 0; j < xglodownloadEntityList.size(); j++) {
                    // The inner loop breaks on the first match, so if stored records share a
                    // stream id only the first one is updated and shown.
                    if (downloadInfoEntryList.get(i).getResource().equals(xglodownloadEntityList.get(j).getStreamid())) {

                        if (downloadInfoEntryList.get(i).getDownload_status() != 4) {
                            xglodownloadEntityList.get(j).setDownloadInfoEntry(downloadInfoEntryList.get(i));
                            xgUnCompleteList.add(xglodownloadEntityList.get(j));

                            if (downloadInfoEntryList.get(i).getDownload_status() == 2 || downloadInfoEntryList.get(i).getDownload_status() == 1) {
                                isUpData = true;
                            }
                        } else {
                            // The complete flag makes the memory and database update happen once
                            // per record, not on every poll that reports status 4.
                            if (xglodownloadEntityList.get(j).getComplete() != 1) {
                                Logger.log("============>> 下载的链接为：" + downloadInfoEntryList.get(i).getResource());
                                xglodownloadEntityList.get(j).setComplete(1);
                                xglodownloadEntityList.get(j).setSize(downloadInfoEntryList.get(i).getDownload_size());
                                DownloadDbHelper.getInstance().updateComplete(1, xglodownloadEntityList.get(j).getStreamid(), downloadInfoEntryList.get(i).getDownload_size());
                            }
                            xgCompleteList.add(xglodownloadEntityList.get(j));
                        }
                        break;
                    }
                }
            }

            downloadFg.loadData(xgUnCompleteList);
            downloadCompleteFg.loadData(xgCompleteList);
            // Clears any poll already pending before deciding on the next, so overlapping triggers
            // leave a single queued call.
            handler.removeCallbacks(runnable);
            // Keeps polling every 2 s while any unfinished entry has status 1 or 2, and the
            // screen is not destroyed.
            if (isUpData && xgUnCompleteList.size() > 0 && !isDestroyed()) {
                handler.postDelayed(runnable, 2000);
            }

        } else {
            // An empty server list wipes all stored download records, and both tabs show their
            // empty state.
            DownloadDbHelper.getInstance().clear();
            downloadFg.loadData(new ArrayList<>());
            downloadCompleteFg.loadData(new ArrayList<>());
        }
    }

    /**
     * Shared poll task: each run sends one request, and the next run is scheduled only by
     * handleDownloadInfo or onDownloadDeleteEvent.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            apiDownloadInfo();
        }
    };

    /**
     * Needs initViews to have run first, since it uses tabLayout and viewPager; it assigns
     * downloadFg and downloadCompleteFg, which handleDownloadInfo calls without checking.
     */
    public void initData() {

        final List<BaseFg> baseFgList = new ArrayList<>();
        List<String> xgloTitleList = new ArrayList<>();

        // Tab order fixes the page positions: 0 is in progress and 1 is finished, matching the
        // order of the title and fragment lists.
        tabLayout.addTab(tabLayout.newTab().setText("正在下载"));
        xgloTitleList.add("正在下载");
        baseFgList.add(downloadFg = DownloadVideoFg.newInstance(1));

        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        xgloTitleList.add("已完成");
        baseFgList.add(downloadCompleteFg = DownloadCompleteFg.newInstance(2));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        MyPagerListAdapter pagerAdapter = new MyPagerListAdapter(getSupportFragmentManager());

        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.setFragmentList(baseFgList);
        pagerAdapter.setTitleList(xgloTitleList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Loads the stored records before the first poll, since handleDownloadInfo can only show
        // entries that match this list.
        xglodownloadEntityList = DownloadDbHelper.getInstance().queryAll();
        Logger.log("=========>>> 视频下载数据 " + JsonUtils.toJson(xglodownloadEntityList));

        if (BaseApp.port > 0) {
            // The first request is delayed 500 ms through the tab layout's message queue; with no
            // positive port no request is made here.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    apiDownloadInfo();
                }
            }, 500);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Removes the pending poll before teardown so the runnable does not run after the screen
        // is destroyed.
        handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.xglo_activity_download);
        initViews();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadDeleteEvent(DownloadStatusChangeEvent event) {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
    }
}
