/*
 * Shows ads in the banner, pause and reward slots and reports each step to the server. Each method
 * gets the slot's AdBean, reports a load, and for a non-self ad reports a failure and stops.
 * Otherwise it builds an ImageView from img_url, puts it in the given container or a full-screen
 * dialog, and reports a show. Tapping the image reports a click and opens its target; the close
 * buttons resume play or grant the reward.
 */
package com.other;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.AppPaths;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.event.OnResumePlay;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.AdStatsApi;
import com.http.apibean.AdResp;
import com.http.model.HttpData;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告管理：横幅、暂停、激励视频。A self ad (sdk_id AppPaths.sdkIdSelf) shows its image; only the
 * splash views of the ad SDKs are linked in, so an SDK ad in any other slot fails. Every load, show,
 * click and failure is reported (AdStatsApi types: 0 load, 1 show, 2 click, 3 fail, 4 complete).
 */
public final class AdManager {

    /**
     * This is the single shared instance. initialized lives on it, so initSdks only affects
     * sdkAdFailed when both are called through instance.
     */
    public static final AdManager instance = new AdManager();

    //广告SDK是否已初始化
    public boolean initialized = false;

    /**
     * 初始化广告SDK：the SDKs need no set-up of their own here, so this marks them ready.
     */
    public void initSdks() {
        initialized = true;
        Logger.log("=================>>> 广告SDK初始化完成");
    }

    public void reportAdLoad(AdResp.AdBean adBean) {
        postAdStats(adBean, 0, "");
    }

    public void reportAdEvent(AdResp.AdBean adBean, int type) {
        postAdStats(adBean, type, "");
    }

    /**
     * The request is sent and nothing waits for it: the empty callback proxy has no listener and
     * overrides nothing. The request is bound to the lifecycle of whichever activity is on top at
     * call time. error is "" for every type except a fail.
     */
    public void postAdStats(AdResp.AdBean adBean, int type, String error) {
        EasyHttp.post(new ActivityLifecycle(ActivityUtils.getTopActivity()))
                .api(new AdStatsApi(adBean, type, error))
                .request(new HttpCallbackProxy<HttpData<Object>>(null) {
                });
    }

    /**
     * Example: formatError(40020, "no ad") gives "40020:no ad".
     */
    public String formatError(int code, String error) {
        return formatError(String.valueOf(code), error);
    }

    /**
     * "初始化" when the SDK says it was not initialised, else the code and the message.
     */
    public String formatError(String code, String error) {
        String msg = error == null ? "" : error;
        if (msg.contains("初始化") || msg.toLowerCase().contains("init")) {
            return "初始化";
        }
        return code + ":" + msg;
    }

    /**
     * 横幅广告：the slot's ad in the container.
     */
    public void loadBannerAd(Activity activity, ViewGroup container, String posId) {
        AdResp.AdBean adBean = AppConfigHelper.INSTANCE.getAdBean(posId);
        if (adBean == null) {
            return;
        }
        // The load is reported before the self check, so a failing SDK ad appears as a load (type
        // 0) followed by a fail (type 3).
        reportAdLoad(adBean);
        if (!isSelf(adBean)) {
            sdkAdFailed(adBean);
            return;
        }
        // The container is cleared first, so repeated calls do not stack images.
        container.removeAllViews();
        container.addView(adImage(activity, adBean), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setVisibility(View.VISIBLE);
        // The show is reported as soon as the view is attached; it does not wait for the image to
        // load.
        reportAdEvent(adBean, 1);
    }

    /**
     * 暂停广告：the slot's ad with a close button in the container. OnResumePlay is posted once
     * the ad is closed, or at once when there is none.
     */
    public void showInsertAd(Activity activity, ViewGroup container, String posId) {
        AdResp.AdBean adBean = AppConfigHelper.INSTANCE.getAdBean(posId);
        if (adBean == null) {
            EventBus.getDefault().post(new OnResumePlay());
            return;
        }
        reportAdLoad(adBean);
        if (!isSelf(adBean)) {
            sdkAdFailed(adBean);
            EventBus.getDefault().post(new OnResumePlay());
            return;
        }
        // The frame lays the close button over the image's top end corner.
        FrameLayout adView = new FrameLayout(activity);
        adView.addView(adImage(activity, adBean), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.addView(closeButton(activity, v -> {
            // Closing clears the whole container, not only this ad view, and then signals resume;
            // this slot never reports a complete (type 4).
            container.removeAllViews();
            EventBus.getDefault().post(new OnResumePlay());
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.removeAllViews();
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setVisibility(View.VISIBLE);
        reportAdEvent(adBean, 1);
    }

    /**
     * 激励视频：a self ad shows full screen until its close button, then calls back 1; no ad or a
     * failed one calls back 0.
     */
    public void showRewardVideo(Activity activity, AdResp.AdBean adBean, String posId, AdCallback callback) {
        Logger.log("==========>>> 激励广告 " + posId);
        if (adBean == null) {
            callback.callBack(0);
            return;
        }
        reportAdLoad(adBean);
        if (!isSelf(adBean)) {
            sdkAdFailed(adBean);
            callback.callBack(0);
            return;
        }
        // The dialog is full screen and cannot be cancelled, so back does not dismiss it; the
        // close button is the only way out, and it grants the reward.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout adView = new FrameLayout(activity);
        adView.addView(adImage(activity, adBean), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.addView(closeButton(activity, v -> {
            dialog.dismiss();
            // Completion is reported before the callback, so a callback that throws does not stop
            // the report.
            reportAdEvent(adBean, 4);
            callback.callBack(1);
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(adView);
        dialog.setCancelable(false);
        dialog.show();
        reportAdEvent(adBean, 1);
    }

    /**
     * sdk_id is an int compared as text; if sdkIdSelf is null, equals returns false and every ad
     * counts as an SDK ad.
     */
    private boolean isSelf(AdResp.AdBean adBean) {
        return String.valueOf(adBean.getSdk_id()).equals(AppPaths.INSTANCE.sdkIdSelf);
    }

    private void sdkAdFailed(AdResp.AdBean adBean) {
        // Example: sdk_id 3 after initSdks gives "3:no ad". Before initSdks the text is "sdk not
        // init", which contains "init", so formatError returns only "初始化".
        postAdStats(adBean, 3, formatError(adBean.getSdk_id(), initialized ? "no ad" : "sdk not init"));
    }

    /**
     * The ad's image; a tap opens its target.
     */
    private ImageView adImage(Activity activity, AdResp.AdBean adBean) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        ImageLoader.instance.loadImage(imageView, adBean.getImg_url());
        imageView.setOnClickListener(v -> {
            reportAdEvent(adBean, 2);
            AppConfigHelper.INSTANCE.openByType(activity, adBean.getJump_id(), 0, adBean.getJump_url());
        });
        return imageView;
    }

    /**
     * A white label on translucent black, padded 8dp vertically and 16dp horizontally.
     */
    private TextView closeButton(Activity activity, View.OnClickListener listener) {
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        int padding = SizeUtils.dp2px(8);
        close.setPadding(padding * 2, padding, padding * 2, padding);
        close.setOnClickListener(listener);
        return close;
    }

    /**
     * status 1 means the ad was shown and then closed, which earns the reward; 0 means no ad was
     * shown.
     */
    public interface AdCallback {

        void callBack(int status);
    }
}
