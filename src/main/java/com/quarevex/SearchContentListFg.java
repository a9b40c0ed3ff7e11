/*
 * Pages through SearchApi results for one type and keyword in a three-column grid. Type and word
 * come from the arguments set by newInstance and are read when the view is made, and page holds
 * the number of the next page to ask for. The first load and pull-to-refresh reset page to 1 and
 * replace the list; load-more asks for the current page and appends. Each successful reply
 * advances page by one. Tapping a card opens the detail screen for its vod_id.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.DetailActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.SearchApi;
import com.http.apibean.VideoEntity;
import com.http.model.HttpData;
import com.other.AppConfigHelper;
import com.other.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wildgoose.surp.dragon.R;

import java.util.List;

import okhttp3.Call;

/**
 * 一种类型的搜索结果（关键词为空时为片库），分页加载，点击打开详情
 */
public class SearchContentListFg extends BaseFg {

    public SmartRefreshLayout refreshLayout;
    public VideoAdapter adapter;
    public int type = 0;
    public String word = "";
    public int page = 1;//下一页的页码

    public static SearchContentListFg newInstance(int type, String word) {
        SearchContentListFg fragment = new SearchContentListFg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("word", word);
        // The arguments keep type and word when the fragment is recreated. The fields are filled
        // from them in onViewCreated.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_home_item;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set, as newInstance does, or getArguments() returns null here.
        type = getArguments().getInt("type");
        word = getArguments().getString("word");

        RecyclerView recyclerView = view.findViewById(R.id.xglorecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new VideoAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((adapter, v, position) ->
                DetailActivity.invoke(getActivity(), ((VideoEntity) adapter.getData().get(position)).getVod_id()));

        refreshLayout = view.findViewById(R.id.xglosrlayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh starts again from page 1, so the success handler replaces the list
                // instead of appending.
                page = 1;
                apiSearch();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more keeps page as the last success left it.
                apiSearch();
            }
        });
        page = 1;
        apiSearch();
    }

    private void apiSearch() {
        EasyHttp.post(this)
                .api(new SearchApi().setParams(word, type, page))
                .request(new HttpCallbackProxy<HttpData<List<VideoEntity>>>(this) {

                    @Override
                    public void onHttpSuccess(@NonNull HttpData<List<VideoEntity>> result) {
                        if (!result.isRequestSuccess() || result.getResult() == null) return;
                        List<VideoEntity> list = result.getResult();
                        // page still holds the number just asked for, so a value of 1 means a
                        // fresh list. It is advanced only after the data is placed.
                        if (page == 1) {
                            adapter.replaceData(list);
                        } else {
                            adapter.addData(list);
                        }
                        // A failed or rejected request does not advance page, so the next
                        // load-more asks for the same page again. For example, 12 results on page
                        // 1 set page to 2 and keep load-more open; 5 results on page 2 are
                        // appended, set page to 3 and stop load-more.
                        page++;
                        // A page shorter than 12 is the last one.
                        refreshLayout.setNoMoreData(list.size() < 12);
                        if (adapter.getData().isEmpty()) {
                            // The empty view is set only when the whole list is still empty after
                            // this reply.
                            adapter.setEmptyView(LayoutInflater.from(refreshLayout.getContext()).inflate(R.layout.xglo_vw_no_data, null));
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Both are finished whichever action started the request, so neither
                        // spinner keeps running after success or failure.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    public class VideoAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

        public VideoAdapter() {
            super(R.layout.xglo_item_home_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoEntity item) {
            // Grid cards use vertical images, with the description taken from
            // AppConfigHelper.getSerialText.
            ImageLoader.instance.loadVerticalImage(helper.getView(R.id.ivPic), item.getPic());
            helper.setText(R.id.tvTitle, item.getTitle());
            helper.setText(R.id.tvDes, AppConfigHelper.INSTANCE.getSerialText(item));
        }
    }
}
