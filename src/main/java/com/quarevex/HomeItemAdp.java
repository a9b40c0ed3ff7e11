/*
 * Binds the rows of a home channel list, choosing a layout for each HomeResultEntity item type.
 * The types are banner, recent history, hot search columns, section titles, ad slots, and video
 * cards shown singly, two across or three across. Rows that hold several cells clear their
 * container with clearRow, add equal-width cells with addCell, and fill video cards through
 * bindVideo. Every video tap goes through openVideo, which opens the detail screen from the owning
 * fragment's activity.
 */
package com.quarevex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.DetailActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.HomeTabEvent;
import com.http.apibean.BlockBean;
import com.http.apibean.HomeResultEntity;
import com.http.apibean.VideoEntity;
import com.other.AdManager;
import com.other.AppConfigHelper;
import com.other.ImageLoader;
import com.other.xgltable.HistoryRecord;
import com.wildgoose.surp.dragon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 首页频道列表：每种 HomeResultEntity 行一种布局，点视频打开详情
 */
public class HomeItemAdp extends BaseMultiItemQuickAdapter<HomeResultEntity, BaseViewHolder> {

    /**
     * Shorthand for the companion that holds the item type constants.
     */
    private static final HomeResultEntity.Companion TYPE = HomeResultEntity.Companion;

    public HomeItemFg fragment;

    /**
     * The fragment is kept for its activity, which opens the details screen and hosts banner ads.
     */
    public HomeItemAdp(HomeItemFg fragment, List<HomeResultEntity> data) {
        super(data);
        this.fragment = fragment;
        addItemType(TYPE.getItem_banner(), R.layout.xglo_item_home_banner);
        // History, hot search and the multi-video types share one row layout and are told apart
        // only in convert.
        addItemType(TYPE.getItem_history(), R.layout.xglo_item_home_video_row);
        addItemType(TYPE.getItem_hot_search(), R.layout.xglo_item_home_video_row);
        addItemType(TYPE.getItem_title(), R.layout.xglo_item_home_title);
        addItemType(TYPE.getItem_ad_info(), R.layout.xglo_item_home_ad);
        addItemType(TYPE.getItem_video_one(), R.layout.xglo_item_home_video);
        addItemType(TYPE.getItem_video_one2(), R.layout.xglo_item_home_video_one2);
        addItemType(TYPE.getItem_video_two(), R.layout.xglo_item_home_video_row);
        addItemType(TYPE.getItem_video_two_big(), R.layout.xglo_item_home_video_row);
        addItemType(TYPE.getItem_video_three(), R.layout.xglo_item_home_video_row);
        addItemType(TYPE.getItem_foot(), R.layout.xglo_item_home_foot);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeResultEntity item) {
        int type = item.getItemType();
        if (type == TYPE.getItem_banner()) {
            LinearLayout llBanner = helper.getView(R.id.llBanner);
            // Rows are reused, so old banner images are removed before the current ones are added.
            llBanner.removeAllViews();
            // Only the first block's videos become banner images, each 300 by 160 dp.
            for (VideoEntity video : item.getBlockList().get(0).getVod_list()) {
                ImageView imageView = new ImageView(llBanner.getContext());
                llBanner.addView(imageView, new LinearLayout.LayoutParams(SizeUtils.dp2px(300), SizeUtils.dp2px(160)));
                // The slide image is preferred, and an empty one falls back to the normal picture.
                ImageLoader.instance.loadHorizontalImage(imageView, TextUtils.isEmpty(video.getPic_slide()) ? video.getPic() : video.getPic_slide());
                imageView.setOnClickListener(v -> openVideo(video.getVod_id()));
            }
        } else if (type == TYPE.getItem_history()) {
            // setGone shows the view when its flag is true, so the history row shows its title
            // while the hot search and video rows hide it.
            helper.setGone(R.id.tvTitle, true).setText(R.id.tvTitle, "最近观看");
            LinearLayout llVideos = clearRow(helper);
            for (HistoryRecord record : item.getHistoryVideos()) {
                View cell = addCell(llVideos, R.layout.xglo_item_home_video);
                ImageLoader.instance.loadHorizontalImage(cell.findViewById(R.id.ivPic), record.getCoverUrl());
                ((TextView) cell.findViewById(R.id.tvTitle)).setText(record.getName());
                cell.setOnClickListener(v -> openVideo(record.getVideoId()));
            }
        } else if (type == TYPE.getItem_hot_search()) {
            // One column per block, each a numbered list of its videos.
            helper.setGone(R.id.tvTitle, false);
            LinearLayout llVideos = clearRow(helper);
            for (BlockBean block : item.getBlockList()) {
                // Each column goes in with weight 1, so two blocks split the row's width in half.
                LinearLayout column = (LinearLayout) addCell(llVideos, R.layout.xglo_item_home_hot_column);
                ((TextView) column.findViewById(R.id.tvTitle)).setText(block.getBlock_name());
                List<VideoEntity> videos = block.getVod_list();
                for (int i = 0; i < videos.size(); i++) {
                    VideoEntity video = videos.get(i);
                    View row = LayoutInflater.from(column.getContext()).inflate(R.layout.xglo_item_home_search_hot_search, column, false);
                    ((TextView) row.findViewById(R.id.tvName)).setText((i + 1) + " " + video.getTitle());
                    ((TextView) row.findViewById(R.id.tvDes)).setText(video.getMark());
                    row.setOnClickListener(v -> openVideo(video.getVod_id()));
                    column.addView(row);
                }
            }
        } else if (type == TYPE.getItem_title()) {
            helper.setText(R.id.tvTitle, item.getTpl_name());
            // The more link shows only when right_name is non-empty.
            helper.setGone(R.id.tvMore, !TextUtils.isEmpty(item.getRight_name())).setText(R.id.tvMore, item.getRight_name());
            // "更多" switches to the library tab; HomeActivity.onTabEvent clicks it.
            helper.getView(R.id.tvMore).setOnClickListener(v -> EventBus.getDefault().post(new HomeTabEvent(HomeTabEvent.Companion.getTAB_CATE())));
        } else if (type == TYPE.getItem_ad_info()) {
            FrameLayout flAd = helper.getView(R.id.flAd);
            // Rebinding the row keeps the ad that is already loaded.
            if (flAd.getChildCount() == 0) {
                AdManager.instance.loadBannerAd(fragment.getActivity(), flAd, "5");
            }
        } else if (type == TYPE.getItem_video_one()) {
            // The two single-card types differ only in picture height and orientation: one is 180
            // dp and horizontal, one2 is 120 dp and vertical.
            bindVideo(helper.itemView, item.getVideo(), 180, false);
        } else if (type == TYPE.getItem_video_one2()) {
            bindVideo(helper.itemView, item.getVideo(), 120, true);
        } else if (type == TYPE.getItem_video_two() || type == TYPE.getItem_video_two_big() || type == TYPE.getItem_video_three()) {
            helper.setGone(R.id.tvTitle, false);
            LinearLayout llVideos = clearRow(helper);
            boolean three = type == TYPE.getItem_video_three();
            // Picture height in dp: three-across rows use 150 with vertical images, two_big uses
            // 130 and plain two uses 100, both with horizontal images.
            int height = three ? 150 : type == TYPE.getItem_video_two_big() ? 130 : 100;
            for (VideoEntity video : item.getVideos()) {
                // Every cell in a row gets the same height, so the cards of one row line up.
                bindVideo(addCell(llVideos, R.layout.xglo_item_home_video), video, height, three);
            }
        }
    }

    /**
     * Every multi-cell row calls this first, because recycled row views still hold the previous
     * item's cells.
     */
    private LinearLayout clearRow(BaseViewHolder helper) {
        LinearLayout llVideos = helper.getView(R.id.llVideos);
        llVideos.removeAllViews();
        return llVideos;
    }

    /**
     * Adds one equal-width cell to a row.
     */
    private View addCell(LinearLayout row, int layoutId) {
        View cell = LayoutInflater.from(row.getContext()).inflate(layoutId, row, false);
        // Width 0 with weight 1 splits the row evenly among its cells, so three cells take a third
        // each.
        row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private void bindVideo(View cell, VideoEntity video, int picHeight, boolean vertical) {
        ImageView ivPic = cell.findViewById(R.id.ivPic);
        // The dp height is converted to pixels and set before the image loads, replacing the
        // layout's own height for this cell.
        ivPic.getLayoutParams().height = SizeUtils.dp2px(picHeight);
        if (vertical) {
            ImageLoader.instance.loadVerticalImage(ivPic, video.getPic());
        } else {
            ImageLoader.instance.loadHorizontalImage(ivPic, video.getPic());
        }
        ((TextView) cell.findViewById(R.id.tvTitle)).setText(video.getTitle());
        ((TextView) cell.findViewById(R.id.tvDes)).setText(AppConfigHelper.INSTANCE.getSerialText(video));
        cell.setOnClickListener(v -> openVideo(video.getVod_id()));
    }

    private void openVideo(int vodId) {
        DetailActivity.invoke(fragment.getActivity(), vodId);
    }
}
