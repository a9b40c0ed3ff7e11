/*
 * Shows one ranking's videos as a vertical list in rank order and opens a video's detail page when
 * a row is tapped. The fragment holds the list and hands that same list object to RankAdapter when
 * its view is created. The click handler then reads from the list by position, so each row and its
 * tap always refer to the same entry.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.DetailActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.apibean.VideoEntity;
import com.other.ImageLoader;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个排行板块的视频，按名次排列，点击打开详情
 */
public class SearchHotRankFragment extends BaseFg {

    /**
     * Shared with the adapter as its data. It starts empty, so a fragment built without data shows
     * no rows instead of failing.
     */
    public List<VideoEntity> list = new ArrayList<>();

    public SearchHotRankFragment() {
    }

    public SearchHotRankFragment(Context context, List<VideoEntity> list) {
        // A null list keeps the empty default.
        if (list != null) this.list = list;
    }

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_hot_rank;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.xglorecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RankAdapter adapter = new RankAdapter(list);
        adapter.bindToRecyclerView(recyclerView);
        // position is the adapter position, and it indexes list directly because the adapter was
        // given this same list object.
        adapter.setOnItemClickListener((a, v, position) -> DetailActivity.invoke(getActivity(), list.get(position).getVod_id()));
    }

    public class RankAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

        public RankAdapter(List<VideoEntity> data) {
            super(R.layout.xglo_item_hot_rank, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoEntity item) {
            // The rank is the item's first index plus one, so the top entry shows "1". An item
            // present twice shows the rank of its first occurrence.
            helper.setText(R.id.tvRank, String.valueOf(getData().indexOf(item) + 1));
            ImageLoader.instance.loadVerticalImage(helper.getView(R.id.ivPic), item.getPic());
            helper.setText(R.id.tvTitle, item.getTitle());
            helper.setText(R.id.tvDes, item.getActor());
        }
    }
}
