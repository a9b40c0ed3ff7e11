/*
 * Lists downloads one row per episode, each with a cover, a progress bar, a percentage and the
 * downloaded size. loadData is the entry point: it stores the list, turns it into rows through the
 * overridable rows hook, and pushes them into the adapter that createAdapter made. It also toggles
 * the empty text. A subclass changes the grouping and the row layout by overriding those two
 * hooks.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.apibean.XgloDownloadInfoEntry;
import com.other.FileSizeFormatter;
import com.other.ImageLoader;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载：DownloadActivity 轮询下载服务后把未完成的剧集交给 loadData，这里只负责显示进度
 */
public class DownloadVideoFg extends BaseFg {
    public RecyclerView recyclerView;
    public TextView tvEmpty;
    public BaseQuickAdapter adapter;
    /**
     * Holds the last list given to loadData. It starts empty, so onViewCreated always has
     * something to show.
     */
    private List<XgloVideoDownloadEntity> entityList = new ArrayList<>();

    /** The tab's type (DownloadActivity passes 1 and 2) names the page only; the page reads nothing of it. */
    public static DownloadVideoFg newInstance(int type) {
        return new DownloadVideoFg();
    }

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_download_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        // The adapter is made only here, so a null adapter tells loadData that the view does not
        // exist yet.
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(recyclerView);
        // Shows whatever loadData received before the view existed, or else the empty list.
        loadData(entityList);
    }

    /**
     * May come before the view exists; the list is kept and shown once it does.
     */
    public void loadData(List<XgloVideoDownloadEntity> list) {
        // The list is stored before the adapter check, so an early call is not lost.
        entityList = list;
        if (adapter == null) return;
        List<?> rows = rows(list);
        adapter.replaceData(rows);
        // The empty text depends on the rows that were built, not on the raw list.
        tvEmpty.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Called once per view from onViewCreated. A subclass's adapter must accept the row type that
     * its rows() returns.
     */
    public BaseQuickAdapter createAdapter() {
        return new DownloadAdapter();
    }

    /**
     * The list's rows: one per episode.
     */
    public List<?> rows(List<XgloVideoDownloadEntity> list) {
        // The base rows are the list itself, while DownloadCompleteFg returns lists of episodes,
        // so each adapter must match what its own rows() produces.
        return list;
    }

    public class DownloadAdapter extends BaseQuickAdapter<XgloVideoDownloadEntity, BaseViewHolder> {
        public DownloadAdapter() {
            super(R.layout.xglo_item_download_video);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloVideoDownloadEntity item) {
            // This row's title comes from getComplete_name, while the grouped rows in
            // DownloadCompleteFg use getName.
            helper.setText(R.id.tvTitle, item.getComplete_name());
            ImageView imageView = helper.getView(R.id.ivPic);
            ImageLoader.instance.loadVerticalSignedImage(imageView, item.getCoverUrl());
            XgloDownloadInfoEntry info = item.getDownloadInfoEntry();
            // Entries without download info show 0% and a blank size.
            int progress = info == null ? 0 : info.getDownload_progress();
            ProgressBar progressBar = helper.getView(R.id.progressBar);
            progressBar.setProgress(progress);
            helper.setText(R.id.tvProgress, progress + "%");
            helper.setText(R.id.tvSize, info == null ? "" : FileSizeFormatter.format(info.getDownload_size()));
        }
    }
}
