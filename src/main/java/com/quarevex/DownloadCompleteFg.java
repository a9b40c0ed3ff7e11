/*
 * Shows finished downloads grouped by title. DownloadVideoFg's loadData passes the list through
 * the overridden rows hook, which folds episodes that share a name into one row each.
 * createAdapter supplies an adapter that binds one such group per row. Tapping a row opens
 * DownCompleteSecondActivity with a copy of that group's episodes.
 */
package com.quarevex;

import android.view.View;
import android.widget.ImageView;

import androidx.activity.DownCompleteSecondActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.other.FileSizeFormatter;
import com.other.ImageLoader;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 已完成：DownloadActivity 把下载完的剧集交给 loadData，这里按片名分组，点一组打开它的剧集（列表同 DownloadVideoFg）
 */
public class DownloadCompleteFg extends DownloadVideoFg {

    /** The tab's type (DownloadActivity passes 1 and 2) names the page only; the page reads nothing of it. */
    public static DownloadCompleteFg newInstance(int type) {
        return new DownloadCompleteFg();
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        CompleteAdapter adapter = new CompleteAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row's data is a whole episode list, so the handler casts the row back to a
                // List and passes a new ArrayList of it on.
                List<XgloVideoDownloadEntity> group = (List<XgloVideoDownloadEntity>) adapter.getData().get(position);
                DownCompleteSecondActivity.invoke(getActivity(), new ArrayList<>(group));
            }
        });
        return adapter;
    }

    /**
     * Episodes of one title (same name) make one row, in the order their titles first appear.
     */
    @Override
    public List<?> rows(List<XgloVideoDownloadEntity> list) {
        // LinkedHashMap keeps titles in first-seen order, so episodes [A1, B1, A2] become the rows
        // [[A1, A2], [B1]].
        LinkedHashMap<String, List<XgloVideoDownloadEntity>> groups = new LinkedHashMap<>();
        for (XgloVideoDownloadEntity entity : list) {
            if (!groups.containsKey(entity.getName())) {
                groups.put(entity.getName(), new ArrayList<>());
            }
            groups.get(entity.getName()).add(entity);
        }
        return new ArrayList<>(groups.values());
    }

    public class CompleteAdapter extends BaseQuickAdapter<List<XgloVideoDownloadEntity>, BaseViewHolder> {
        public CompleteAdapter() {
            // Rows use the grouped item layout instead of the per-episode one in the base class.
            super(R.layout.xglo_item_download_complete);
        }

        @Override
        public void convert(BaseViewHolder helper, List<XgloVideoDownloadEntity> item) {
            // The row's size is the sum of every episode's size, formatted once. A group always
            // has at least one episode, because rows only creates a list just before adding to it,
            // so item.get(0) safely supplies the title and cover.
            long size = 0;
            for (XgloVideoDownloadEntity entity : item) {
                size += entity.getSize();
            }
            helper.setText(R.id.tvTitle, item.get(0).getName());
            ImageView imageView = helper.getView(R.id.ivPic);
            ImageLoader.instance.loadVerticalSignedImage(imageView, item.get(0).getCoverUrl());
            helper.setText(R.id.tvCount, "共" + item.size() + "集");
            helper.setText(R.id.tvSize, FileSizeFormatter.format(size));
        }
    }
}
