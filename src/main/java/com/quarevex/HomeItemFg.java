/*
 * Shows one channel's home feed in a 12-span grid where every row takes the full width.
 * requestChannelData fetches the channel's blocks, showing cached blocks first when not
 * refreshing. bindChannelData turns those blocks into the shared items list of typed rows: banner,
 * history, titles, a single ad, hot search and video rows. buildVideoItems groups each block's
 * videos by template. When a bound block uses template 5, 8 or 10, its block id, template and page
 * size are kept so that load-more can call requestBlockData, which appends later pages to the same
 * list. The tab at position 0 loads in lazyLoad, and other tabs load the first time they become
 * visible.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.HomeActivity;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.BlockApi;
import com.http.api.ChannelDataApi;
import com.http.apibean.BlockBean;
import com.http.apibean.HomeResultEntity;
import com.http.apibean.OpenStatus;
import com.http.apibean.VideoEntity;
import com.http.model.HttpData;
import com.other.AppConfigHelper;
import com.other.CacheHelper;
import com.other.Logger;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeItemFg extends LazyLoadFragment {

    public HomeActivity activity;
    public SmartRefreshLayout refreshLayout;
    public HomeItemAdp adapter;
    public View noNetView;
    /**
     * Shared with the adapter from initView onward; rows are collected here and then pushed to the
     * adapter with replaceData.
     */
    public List<HomeResultEntity> items = new ArrayList();
    public int channelId = 0;//频道id
    public int position = 0;//频道位置
    /**
     * Counts title rows added in the current bind; addTitleItem uses it so that no ad goes before
     * the first title. bindChannelData resets it.
     */
    public int titleCount = 0;

    public boolean adAdded = false;//是否添加了广告
    /**
     * Page number passed to requestBlockData. It starts at 2, is set back to 2 on refresh when
     * hasMore is set, and goes up by one after each non-empty page.
     */
    public int page = 2;//下一页的页码
    public boolean hasMore = false;
    /**
     * This field, pageSize and tplId are set by bindChannelData from the last block whose template
     * supports load-more.
     */
    public int blockId = 0;//获取下一页加载数据的板块id
    public int pageSize = 12;
    public int tplId = 5;//加载更多的板块模板id


    @Override
    public int getLayoutId() {
        return R.layout.xglo_fg_home_item;
    }

    @Override
    public void initView() {
        activity = (HomeActivity) getActivity();

        RecyclerView recyclerView = rootView.findViewById(R.id.xglorecyclerView);
        recyclerView.setNestedScrollingEnabled(true);
        // With 12 spans and a lookup that always returns 12, each row fills the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 12);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeItemAdp(this, items);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setSpanSizeLookup((gridLayoutManager, position) -> 12);

        refreshLayout = rootView.findViewById(R.id.xglosrlayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more only fetches when the last bind found a pageable block.
                if (hasMore) {
                    requestBlockData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The channel request is asynchronous, so the hasMore test below still sees the
                // previous bind's value when it resets paging.
                requestChannelData(true);
                if (hasMore) {
                    page = 2;
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        });
        refreshLayout.setEnableLoadMore(hasMore);

        // Inflated once and reused as the adapter's empty view; its button retries with a fresh
        // request.
        noNetView = LayoutInflater.from(getActivity()).inflate(R.layout.xglo_vw_no_net, null);
        noNetView.findViewById(R.id.xglotvbutton).setOnClickListener(v -> onNoNetClick(v));

    }

    /**
     * Adds a title row when the block's template name is non-empty. If a title was already added
     * in this bind and no ad has been added yet, an ad row goes in first. Example: named blocks A,
     * B and C give title A, then ad, title B, then title C.
     */
    public final void addTitleItem(ChannelDataApi.Bean data, int block_id, int tpl_id) {
        if (titleCount != 0) {//第一个不添加广告
            if (!adAdded) {
                items.add(new HomeResultEntity(HomeResultEntity.Companion.getItem_ad_info()));
                adAdded = true;
            }
        }
        if (!TextUtils.isEmpty(data.getTpl_name())) {
            HomeResultEntity titleItem = new HomeResultEntity(HomeResultEntity.Companion.getItem_title());
            titleItem.setTpl_name(data.getTpl_name());
            titleItem.setRight_name(data.getRight_name());
            titleItem.setBlock_id(block_id);
            titleItem.setTpl_id(tpl_id);
            items.add(titleItem);
            titleCount++;
        }
    }

    @Override
    public void lazyLoad() {
        // Reads position and channel id from the arguments. Only position 0 fetches here; other
        // tabs clear loaded so that setUserVisibleHint fetches on first show.
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        channelId = bundle.getInt("channel_id");
        String channelName = bundle.getString("channel_name");

        if (position == 0) {//默认加载首页第一个
            requestChannelData(false);
        } else {
            loaded = false;
        }

    }

    /**
     * isRefresh 为 false 时先加载缓存数据
     */
    public final void requestChannelData(boolean isRefresh) {
        // On a first load, cached blocks for this channel are bound at once. The network request
        // below still runs in every case.
        if (!isRefresh) {
            List<ChannelDataApi.Bean> cache = CacheHelper.getList(getContext(), channelId, ChannelDataApi.Bean.class);
            if (cache.size() > 0) {
                if (position == 0) {
                    Logger.log("=========>>> 加载缓存数据");
                }
                bindChannelData(cache);
            }
        }
        // The dialog is hidden in onHttpEnd, which runs on both success and failure.
        activity.showDialog();
        Logger.log("==========>>>> 书城position = " + position);
        EasyHttp.post(activity)
                .api(new ChannelDataApi().setParams(channelId))
                .request(new HttpCallbackProxy<HttpData<List<ChannelDataApi.Bean>>>(activity) {

                    @Override
                    public void onHttpSuccess(@NonNull HttpData<List<ChannelDataApi.Bean>> result) {
                        if (!AppConfigHelper.INSTANCE.isModuleOpen(OpenStatus.AUDIT)) {
                            //审核中不缓存数据
                            CacheHelper.saveList(getContext(), channelId, result.getResult());
                        }
                        // On a first load that already showed cached rows, the fresh result is
                        // cached but not bound. It only replaces the screen when nothing is shown
                        // yet or on a refresh.
                        if (items.isEmpty() || isRefresh) {
                            Logger.log("==========>>>> setData");
                            bindChannelData(result.getResult());
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // refreshLayout is checked for null before use here, unlike in
                        // requestBlockData.
                        if (refreshLayout != null) refreshLayout.finishRefresh();
                        activity.hideDialog();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // The no-network view is shown only when the adapter holds no rows, so
                        // cached content stays visible after a failed request.
                        if (adapter.getData().size() == 0) {
                            adapter.replaceData(new ArrayList());
                            adapter.setEmptyView(noNetView);
                        }
                    }
                });//end request
    }


    /**
     * Fetches page "page" of blockId with pageSize items and adds rows using the stored tplId. For
     * template 5 with 13 videos, four 3-video rows are added and the last video is left out.
     */
    public final void requestBlockData() {
        EasyHttp.post(activity)
                .api(new BlockApi().setParams(blockId, page, pageSize))
                .request(new HttpCallbackProxy<HttpData<List<VideoEntity>>>(activity) {

                    @Override
                    public void onHttpSuccess(@NonNull HttpData<List<VideoEntity>> result) {
                        if (result.getResult().size() > 0) {
                            // The page number moves forward only when the response carried videos,
                            // so a failed or empty request asks for the same page next time.
                            page++;
                            buildVideoItems(result.getResult(), tplId);
                            adapter.replaceData(items);
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                            // An empty page ends the list: load-more is turned off and a footer row is
                            // appended.
                            adapter.addData(new HomeResultEntity(HomeResultEntity.Companion.getItem_foot()));
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Ends the load-more spinner whether the request succeeded or failed.
                        refreshLayout.finishLoadMore();
                    }

                });//end request
    }

    @Override
    public void onResume() {
        super.onResume();
        //首页历史记录需要更新时立即刷新
        if (position == 0 && HomeFg.updateHomeHistory) {
            HomeFg.updateHomeHistory = false;
            updateHistory(true);
        }

    }


    /**
     * Only appends to items; the adapter sees the change when a caller later runs replaceData.
     */
    public final void addItem(HomeResultEntity itemData) {
        items.add(itemData);
    }


    private void onNoNetClick(View v) {
        requestChannelData(true);
    }

    /**
     * Works only for position 0 and only when at least three history records exist; it shows the
     * first three. With postUpdate false, the row is appended at the current end of items, which
     * is right after the banner when called from bindChannelData. With postUpdate true, it updates
     * or inserts the row at index 1, just after the first row, and refreshes the adapter. With one
     * row or none, nothing happens.
     */
    public void updateHistory(final boolean postUpdate) {

        if (position != 0) return;
        ArrayList<HistoryRecord> list = HistoryDao.getInstance().getHistoryList();
        if (list.size() < 3) return;
        if (!postUpdate) {
            HomeResultEntity item = new HomeResultEntity(HomeResultEntity.Companion.getItem_history());
            item.setHistoryVideos(list.subList(0, 3));
            items.add(item);
        } else if (items.size() > 1) {
            if (items.get(1).getItemType() == HomeResultEntity.Companion.getItem_history()) {
                items.get(1).setHistoryVideos(list.subList(0, 3));
            } else {
                HomeResultEntity item = new HomeResultEntity(HomeResultEntity.Companion.getItem_history());
                item.setHistoryVideos(list.subList(0, 3));
                items.add(1, item);
            }
            adapter.replaceData(items);
        }
    }

    /**
     * Adds rows for videos according to template id; any other template adds nothing. Templates 4
     * and 10 remove videos from the passed list, while the others hand rows subList slices.
     */
    public final void buildVideoItems(List<VideoEntity> videos, int tpl) {
        int i;
        switch (tpl) {
            // Example: 6 videos give one large row, then the 5 left make two 2-video rows, and the
            // last video is dropped.
            case 4: {  //1个大图，其余2列
                if (videos.size() != 0) {
                    HomeResultEntity item = new HomeResultEntity(HomeResultEntity.Companion.getItem_video_one());
                    item.setVideo(videos.remove(0));
                    addItem(item);
                }

                for (i = 0; i < videos.size() / 2; i++) {
                    HomeResultEntity item = new HomeResultEntity(HomeResultEntity.Companion.getItem_video_two());
                    item.setVideos(videos.subList(2 * i, 2 * (i + 1)));
                    addItem(item);
                }
                break;
            }
            case 3:   //2列视频
            case 7:
            case 8: {
                // Template 3 uses the plain two-column row and templates 7 and 8 use the big
                // two-column row. 7 videos give 3 rows and the seventh is dropped.
                int itemType = tpl == 3 ? HomeResultEntity.Companion.getItem_video_two() : HomeResultEntity.Companion.getItem_video_two_big();
                for (i = 0; i < videos.size() / 2; i++) {
                    HomeResultEntity item = new HomeResultEntity(itemType);

                    item.setVideos(videos.subList(2 * i, 2 * (i + 1)));
                    addItem(item);
                }
                break;
            }
            case 5:  //3列
            case 6: {
                // Integer division drops the remainder. For example, 8 videos make 2 rows and the
                // last 2 are not shown.
                for (i = 0; i < videos.size() / 3; i++) {
                    HomeResultEntity item = new HomeResultEntity(HomeResultEntity.Companion.getItem_video_three());
                    item.setVideos(videos.subList(3 * i, 3 * (i + 1)));
                    addItem(item);
                }
                break;
            }
            case 10: {  //单列视频
                // Empties the list, putting one video in each row.
                while (!videos.isEmpty()) {
                    HomeResultEntity item = new HomeResultEntity(HomeResultEntity.Companion.getItem_video_one2());
                    item.setVideo(videos.remove(0));
                    addItem(item);
                }
                break;
            }
        }
    }

    public final void bindChannelData(final List<ChannelDataApi.Bean> channels) {
        // Clears all per-bind state, so binding cached blocks and then fresh blocks does not
        // duplicate rows or the ad.
        items.clear();
        titleCount = 0;
        adAdded = false;
        hasMore = false;
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        // An empty channel shows the no-network view with no rows.
        if (channels.isEmpty()) {
            adapter.replaceData(items);
            adapter.setEmptyView(noNetView);
            return;
        }

        for (ChannelDataApi.Bean data : channels) {
            int tpl_id = data.getTpl_id(); //模板id
            List<BlockBean> listBlocks = data.getBlock_list();
            // Blocks without entries are skipped. Only the first entry's id and videos are used
            // for the rest of the loop.
            if (listBlocks.size() == 0) continue;
            int block_id = listBlocks.get(0).getBlock_id();
            if (tpl_id == 1) { //banner
                HomeResultEntity item = new HomeResultEntity(HomeResultEntity.Companion.getItem_banner());
                item.getBlockList().addAll(listBlocks);
                items.add(item);
                // History goes right after the banner, where updateHistory(true) later expects it
                // at index 1.
                updateHistory(false);
            } else if (tpl_id == 9) { //热门搜索
                addTitleItem(data, block_id, tpl_id);
                HomeResultEntity item = new HomeResultEntity(HomeResultEntity.Companion.getItem_hot_search());
                item.setBlockList(listBlocks);
                item.setTpl_id(tpl_id);
                items.add(item);
            } else { //其他板块
                addTitleItem(data, block_id, tpl_id);
                List<VideoEntity> vlist = listBlocks.get(0).getVod_list();
                buildVideoItems(vlist, tpl_id);

                // If more than one block uses these templates, the last one sets the load-more
                // block. Page size is 12, 6 or 10 by template, and page itself is not reset here.
                if (tpl_id == 5 || tpl_id == 8 || tpl_id == 10) {//这些板块支持加载更多
                    hasMore = true;
                    this.tplId = tpl_id;
                    this.blockId = block_id;
                    if (tpl_id == 5) {
                        pageSize = 12;
                    } else if (tpl_id == 8) {
                        pageSize = 6;
                    } else {
                        pageSize = 10;
                    }
                }
            }
        }
        refreshLayout.setEnableLoadMore(hasMore);
        adapter.replaceData(items);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tabs other than the first fetch once, on first becoming visible. Later shows return
        // early because loaded is true.
        if (isVisibleToUser) {
            if (loaded) return;
            if (position != 0) { //第一次加载显示时
                loaded = true;
                requestChannelData(false);
            }
        }
    }


}
