/*
 * Runs a vertical, page-by-page feed of short videos and moves one shared VideoView into whichever
 * page is current. Videos come from SearchApi a page at a time. The first request goes out when
 * the view is created, and each time the last loaded page is selected, apiVideos asks for the next
 * one and appends the results to TikTokAdapter. Both onPageSelected and convert call startPlay,
 * which covers pages already laid out and pages bound later; convert also takes the player back
 * from a recycled page. Fragment pause, resume and view destruction pause, resume or release that
 * same player.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.SearchApi;
import com.http.apibean.VideoEntity;
import com.http.model.HttpData;
import com.other.ImageLoader;
import com.wildgoose.surp.dragon.R;

import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 审核模式的短视频：竖向翻页，只有一个播放器，移到当前页播放
 */
public class TikTokFg extends BaseFg {

    public ViewPager2 viewPager;
    public TikTokAdapter adapter;
    public VideoView videoView;
    /**
     * Starts at 1 and only advances after a non-empty successful response. A failed or empty fetch
     * is therefore retried with the same number the next time the last page is selected.
     */
    public int page = 1;//下一页的页码

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_tiktok;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The single player for all pages; looping restarts the current video when it ends.
        videoView = new VideoView(getContext());
        videoView.setLooping(true);
        viewPager = view.findViewById(R.id.viewPager2);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter = new TikTokAdapter();
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // A jump selects a page before it is laid out; convert starts that one.
                RecyclerView.ViewHolder holder = ((RecyclerView) viewPager.getChildAt(0)).findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    startPlay(holder.itemView, adapter.getData().get(position));
                }
                // The last page asks for the next one.
                if (position == adapter.getData().size() - 1) {
                    apiVideos();
                }
            }
        });
        apiVideos();
    }

    private void apiVideos() {
        EasyHttp.post(this)
                .api(new SearchApi().setParams("", 0, page))
                .request(new HttpCallbackProxy<HttpData<List<VideoEntity>>>(this) {

                    @Override
                    public void onHttpSuccess(@NonNull HttpData<List<VideoEntity>> result) {
                        // A failure, a null result or an empty list leaves page and the adapter
                        // unchanged.
                        if (!result.isRequestSuccess() || result.getResult() == null || result.getResult().isEmpty()) return;
                        page++;
                        adapter.addData(result.getResult());
                    }
                });
    }

    /**
     * Moves the one player into this page and plays the video's first episode.
     */
    private void startPlay(View pageView, VideoEntity item) {
        // Returning when the player already sits in this page's container keeps repeated calls
        // from restarting the same video.
        FrameLayout flContainer = pageView.findViewById(R.id.flContainer);
        if (videoView.getParent() == flContainer) return;
        // The old video is released before the player is detached, so only the new URL plays.
        videoView.release();
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // With no episode list, the player stays detached and nothing plays on this page.
        if (item.getMap_list() == null || item.getMap_list().isEmpty()) return;
        flContainer.addView(videoView);
        videoView.setUrl(item.getMap_list().get(0).getVod_url());
        // On a hidden fragment the URL is only set. vodResume starts it later because the player
        // is then idle and attached.
        if (isVisible()) {
            videoView.start();
        }
    }

    public void vodResume() {
        if (videoView == null) return;
        // Idle with a parent means a URL was set but never started, as when startPlay ran while
        // the fragment was hidden. In any other state, a paused video is resumed.
        if (videoView.getCurrentPlayState() == VideoView.STATE_IDLE && videoView.getParent() != null) {
            videoView.start();
        } else {
            videoView.resume();
        }
    }

    public void vodpause() {
        if (videoView != null) videoView.pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        vodpause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused even when the activity resumes.
        if (!isHidden()) vodResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player was created together with this view, and a new one is made the next time the
        // view is created.
        videoView.release();
    }

    public class TikTokAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

        public TikTokAdapter() {
            super(R.layout.xglo_item_tiktok);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoEntity item) {
            ImageLoader.instance.loadVerticalImage(helper.getView(R.id.ivPic), item.getPic());
            helper.setText(R.id.tvTitle, item.getTitle());
            helper.setText(R.id.tvDes, item.getIntro());
            // The shown page gets the player; a recycled page that still holds it gives it up.
            if (getData().indexOf(item) == viewPager.getCurrentItem()) {
                startPlay(helper.itemView, item);
            } else if (videoView.getParent() == helper.getView(R.id.flContainer)) {
                videoView.release();
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
        }
    }
}
