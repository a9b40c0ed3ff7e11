package com.quarevex;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
    public int page = 1;//下一页的页码
    public int current = -1;//正在播放的位置

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_tiktok;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = new VideoView(getContext());
        videoView.setLooping(true);
        viewPager = view.findViewById(R.id.viewPager2);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter = new TikTokAdapter();
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                startPlay(position);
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
                        if (!result.isRequestSuccess() || result.getResult() == null || result.getResult().isEmpty()) return;
                        page++;
                        adapter.addData(result.getResult());
                        if (current == -1) {
                            viewPager.post(() -> startPlay(viewPager.getCurrentItem()));
                        }
                    }
                });
    }

    /**
     * Moves the one player into the page at position and plays its first episode.
     */
    private void startPlay(int position) {
        if (position == current) return;
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        VideoEntity item = adapter.getData().get(position);
        videoView.release();
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        current = position;
        if (item.getMap_list() == null || item.getMap_list().isEmpty()) return;
        ((FrameLayout) holder.itemView.findViewById(R.id.flContainer)).addView(videoView);
        videoView.setUrl(item.getMap_list().get(0).getVod_url());
        if (isVisible()) {
            videoView.start();
        }
    }

    public void vodResume() {
        if (videoView == null) return;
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
        if (!isHidden()) vodResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.release();
    }

    public class TikTokAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

        public TikTokAdapter() {
            super(R.layout.xglo_item_tiktok);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoEntity item) {
            ImageLoader.instance.loadVerticalImage((ImageView) helper.getView(R.id.ivPic), item.getPic());
            helper.setText(R.id.tvTitle, item.getTitle());
            helper.setText(R.id.tvDes, item.getIntro());
            // A recycled page that still holds the player gives it up.
            FrameLayout flContainer = helper.getView(R.id.flContainer);
            if (flContainer.getChildCount() > 0 && getData().indexOf(item) != current) {
                videoView.release();
                flContainer.removeAllViews();
                current = -1;
            }
        }
    }
}
