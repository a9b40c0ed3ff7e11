/*
 * Detail panel under the player. It shows the title, serial text, favourite state, episode list
 * and remaining ad-free time, and turns clicks into dialogs, requests or EventBus events. Data can
 * arrive through loadData before or after the view exists, and bindData runs on whichever comes
 * second. The selected episode lives both in curPosition and in each XgloVideoBean's check flag,
 * and vodPositionChange sets them together. Download quota and the daily reward count are kept in
 * SPUtils preferences, while ad-free time is kept in BaseApp. A ticker rewrites the remaining-time
 * label every second from onViewCreated until onDestroyView.
 */
package com.quarevex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.DetailActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.AdDownloadDialog;
import com.dialog.PreloadAdPopup;
import com.dialog.VideoDetailPopup;
import com.dialog.VideoFeedbackDialog;
import com.dialog.VideoUpdateDialog;
import com.event.AdPlayEvent;
import com.event.VideoDownloadPosition;
import com.event.VideoSeekToPosition;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CollectDeleteAddApi;
import com.http.api.VodFeedbackApi;
import com.http.apibean.VideoEntity;
import com.http.apibean.XgloVideoBean;
import com.http.model.HttpData;
import com.other.AppConfigHelper;
import com.other.db.DownloadDbHelper;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.wildgoose.surp.dragon.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import okhttp3.Call;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 详情页播放器下方：标题、简介、收藏、下载、反馈、催更、免广告入口和选集
 */
public class DetailFg extends BaseFg implements View.OnClickListener {

    /**
     * null until loadData runs; onClick ignores clicks while it is null.
     */
    public VideoEntity videoEntity;
    public int curPosition = 0;//当前选中的集数
    public int downPosition = 0;//等待奖励后下载的集数
    public boolean isCollect = false;
    public TextView tvTitle, tvSerial, tvCollect;
    public TextView tvRemainTime;//免广告剩余时间
    public RecyclerView rvSet;
    public SetAdapter setAdapter;
    /**
     * 今日已看的免广告奖励视频次数（PreloadAdPopup 加一并保存）
     */
    public int rewardAdCount = 0;

    /**
     * 每秒刷新免广告剩余时间
     */
    private final Runnable remainTicker = new Runnable() {
        @Override
        public void run() {
            // A freeTime 90,000 ms after now leaves remain at 90000; zero or less means no ad-free
            // time is left.
            long remain = BaseApp.getInstance().getFreeTime() - System.currentTimeMillis();
            // The all-day text wins over any leftover countdown.
            if (rewardAdCount >= 3) {
                tvRemainTime.setText(getTipDes());
            } else if (remain > 0) {
                tvRemainTime.setText("免广告剩余 " + PlayerUtils.stringForTime((int) remain));
            } else {
                tvRemainTime.setText("看视频领免广告时长");
            }
            // Reschedules itself on the label's own queue, so the loop runs until onDestroyView
            // removes it.
            tvRemainTime.postDelayed(this, 1000);
        }
    };

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_detail;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so eventAdPlay only runs while the
        // view exists.
        EventBus.getDefault().register(this);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSerial = view.findViewById(R.id.tvSerial);
        tvCollect = view.findViewById(R.id.tvCollect);
        tvRemainTime = view.findViewById(R.id.tvRemainTime);
        view.findViewById(R.id.tvIntro).setOnClickListener(this);
        view.findViewById(R.id.tvDownload).setOnClickListener(this);
        view.findViewById(R.id.tvFeedback).setOnClickListener(this);
        view.findViewById(R.id.tvUrge).setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvRemainTime.setOnClickListener(this);

        rvSet = view.findViewById(R.id.rvSet);
        rvSet.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        setAdapter = new SetAdapter();
        setAdapter.bindToRecyclerView(rvSet);
        setAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only posts the index. curPosition and the highlight change when
                // vodPositionChange is called, not here.
                EventBus.getDefault().post(new VideoSeekToPosition(position));
            }
        });

        // Read before the first tick so that the label starts with the right text.
        rewardAdCount = SPUtils.getInstance().getInt(PrefKeys.getTodayRewardAdKey(), 0);
        // Runs once now to fill the label, then keeps rescheduling itself.
        remainTicker.run();
        // 详情可能在界面创建之前就到了
        if (videoEntity != null) {
            bindData();
        }
    }

    /**
     * 详情数据
     */
    public void loadData(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
        // Before the view exists the TextViews are still null; onViewCreated binds the data
        // instead.
        if (getView() != null) {
            bindData();
        }
    }

    private void bindData() {
        tvTitle.setText(videoEntity.getTitle());
        tvSerial.setText(AppConfigHelper.INSTANCE.getSerialText(videoEntity));
        // Shown as a favourite if the server flags it or the locally stored switch for this vod id
        // is on.
        isCollect = videoEntity.is_like() == 1 || AppConfigHelper.INSTANCE.isSwitchOn(videoEntity.getVod_id());
        showCollect();
        setAdapter.replaceData(videoEntity.getMap_list());
        // Reapplies the episode chosen before the data arrived, 0 by default.
        vodPositionChange(curPosition);
    }

    /**
     * 切换到第 position 集：选中标识也供横屏选集弹窗使用
     */
    public void vodPositionChange(int position) {
        // Stored before the null check, so a position chosen before data arrives is applied later
        // by bindData.
        curPosition = position;
        if (videoEntity == null) return;
        List<XgloVideoBean> list = videoEntity.getMap_list();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(i == position);
        }
        // setAdapter is null before onViewCreated, but the check flags are set anyway, so the list
        // is right once it binds.
        if (setAdapter != null) {
            setAdapter.notifyDataSetChanged();
            rvSet.scrollToPosition(position);
        }
    }

    private void showCollect() {
        tvCollect.setText(isCollect ? "已收藏" : "收藏");
        tvCollect.setTextColor(isCollect ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor("#333333"));
    }

    @Override
    public void onClick(View v) {
        // Every action needs video data, so clicks before loadData do nothing.
        if (videoEntity == null) return;
        // Casts the host to DetailActivity; the popups are anchored under its rlVdeo view.
        DetailActivity activity = (DetailActivity) getActivity();
        int id = v.getId();
        if (id == R.id.tvIntro) {
            new VideoDetailPopup(activity, videoEntity).showAsDropDown(activity.rlVdeo);
        } else if (id == R.id.tvCollect) {
            apiCollect();
        } else if (id == R.id.tvDownload) {
            download(curPosition);
        } else if (id == R.id.tvFeedback) {
            new VideoFeedbackDialog(this, videoEntity).show();
        } else if (id == R.id.tvUrge) {
            new VideoUpdateDialog(activity).show();
        } else if (id == R.id.tvRemainTime) {
            new PreloadAdPopup(this, videoEntity).showAsDropDown(activity.rlVdeo);
        }
    }

    /**
     * 收藏和取消收藏（同一个接口，服务端切换）
     */
    public void apiCollect() {
        // Fixed at request time, so the stored switch matches the video that was sent.
        int vodId = videoEntity.getVod_id();
        EasyHttp.post(this)
                .api(new CollectDeleteAddApi().setParams(String.valueOf(vodId)))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        // The state flips only when the server reports success, keeping the label,
                        // the local switch and the server in step.
                        if (result.isRequestSuccess()) {
                            isCollect = !isCollect;
                            AppConfigHelper.INSTANCE.setSwitchOn(vodId, isCollect);
                            showCollect();
                            ToastUtils.showShort(isCollect ? "已收藏" : "已取消收藏");
                        }
                    }
                });
    }

    /**
     * 下载第 position 集，没有剩余下载次数时先看奖励广告
     */
    public void download(int position) {
        // Scans every stored download. A match on both vod id and episode index means this episode
        // is already queued.
        for (XgloVideoDownloadEntity entity : DownloadDbHelper.getInstance().queryAll()) {
            if (entity.getId() == videoEntity.getVod_id() && entity.getVideo_position() == position) {
                ToastUtils.showShort("已在下载列表中");
                return;
            }
        }
        // Remembered so that downRewardCallBack can retry the same episode after the reward.
        downPosition = position;
        // 广告位 "3" 只在剩余下载次数用完时可用（AppConfigHelper.canShowAd）
        if (AppConfigHelper.INSTANCE.isAdAvailable("3")) {
            // Returns here; in this class the episode is retried only from downRewardCallBack.
            new AdDownloadDialog((DetailActivity) getActivity(), this::downRewardCallBack).show();
            return;
        }
        int count = SPUtils.getInstance().getInt(PrefKeys.downloadCount);
        // A stored count of 0 or less is left as it is.
        if (count > 0) {
            SPUtils.getInstance().put(PrefKeys.downloadCount, count - 1);
        }
        // This fragment starts no download itself; it only posts the episode index.
        EventBus.getDefault().post(new VideoDownloadPosition(position));
        ToastUtils.showShort("已加入下载列表");
    }

    /**
     * 下载奖励广告的结果：奖励下载次数后下载等待的那一集
     */
    public void downRewardCallBack(boolean isReward) {
        // Without a reward nothing is stored and nothing is downloaded.
        if (isReward) {
            // Clamps a negative stored count to 0: with -1 stored and a reward of 5, the new count
            // is 5, not 4.
            int count = Math.max(SPUtils.getInstance().getInt(PrefKeys.downloadCount), 0);
            SPUtils.getInstance().put(PrefKeys.downloadCount, count + BaseApp.getInstance().getSysConf().getVideo_download_count());
            // Runs the whole download check again, including the duplicate scan and the ad check.
            download(downPosition);
        }
    }

    /**
     * 免广告弹窗的奖励（在弹窗计数之前发出）：第 1、2 次增加免广告时间，第 3 次由次数全天免广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAdPlay(AdPlayEvent event) {
        // Rewards arriving with rewardAdCount at 2 or more add no time; the ticker shows the
        // all-day text from 3 on.
        if (event.isReward() && rewardAdCount < 2) {
            // Starting from the later of now and the current end makes rewards add up. With 10
            // minutes left and a switch of 30, the end moves 30 minutes past the old end, 40
            // minutes from now.
            long start = Math.max(System.currentTimeMillis(), BaseApp.getInstance().getFreeTime());
            // The config value is in minutes; 60000L converts it to milliseconds in long
            // arithmetic.
            BaseApp.getInstance().setFreeTime(start + BaseApp.getInstance().getSysConf().getVideo_selected_switch() * 60000L);
        }
    }

    /**
     * 三次奖励都看完后的提示
     */
    public String getTipDes() {
        return "今日已全天免视频广告";
    }

    /**
     * 提交视频反馈
     */
    public void apiFeedBackSubmit(int tag, String content) {
        // Stays shown until onHttpEnd closes it at the end of the request, whether it succeeded or
        // failed.
        showDialog("");
        EasyHttp.post(this)
                .api(new VodFeedbackApi().setParams(videoEntity.getVod_id(), tag, content))
                .request(new HttpCallbackProxy<HttpData<Object>>(this) {
                    @Override
                    public void onHttpEnd(Call call) {
                        // super keeps the proxy forwarding the end of the request to this
                        // fragment.
                        super.onHttpEnd(call);
                        dismissDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<Object> result) {
                        // A rejected request shows the server's message instead of the thank-you.
                        ToastUtils.showShort(result.isRequestSuccess() ? "反馈成功，感谢您的反馈" : result.getMessage());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Stops the ticker first; otherwise it would keep writing to the destroyed view's label
        // every second.
        tvRemainTime.removeCallbacks(remainTicker);
        EventBus.getDefault().unregister(this);
        // super then runs BaseFg's dismissal of the loading dialog.
        super.onDestroyView();
    }

    /**
     * 选集列表，选中的一集用主色
     */
    public class SetAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {

        public SetAdapter() {
            super(R.layout.xglo_item_detail_set);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloVideoBean item) {
            helper.setText(R.id.tvTitle, item.getTitle());
            // The colour follows the check flag that vodPositionChange sets; unchecked items get
            // dark grey.
            helper.setTextColor(R.id.tvTitle, item.isCheck() ? ContextCompat.getColor(helper.itemView.getContext(), R.color.colorPrimary) : Color.parseColor("#333333"));
        }
    }
}
