/*
 * Offers a reward for watching a video ad before a download in the detail screen, and reports the
 * outcome through AdCallback. Closing reports false. Cancelling reports false and also opens the
 * HomePushFg container screen. Confirming plays a rewarded video and reports true only when the ad
 * manager calls back with state 0 or 1. The confirm label shows the download count from the system
 * config.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.DetailActivity;

import com.BaseApp;
import com.quarevex.HomePushFg;
import com.http.apibean.AdResp;
import com.other.AdManager;
import com.other.AppConfigHelper;
import com.wildgoose.surp.dragon.R;

public class AdDownloadDialog extends Dialog {

    public DetailActivity activity;
    public AdCallback callback;

    public AdDownloadDialog(DetailActivity activity, AdCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    private void onCloseClick(View view) {
        callback.onResult(false);
        dismiss();
    }

    private void onCancelClick(View view) {
        callback.onResult(false);
        activity.startContainerActivity(HomePushFg.class.getCanonicalName(), null);
        dismiss();
    }

    private void onSureClick(View view) {
        showRewardAd();
    }

    /**
     * Uses ad slot "3" both to pick and to show the ad. If no ad bean is available it returns
     * without reporting anything, so the dialog stays open and the caller gets no result.
     */
    public final void showRewardAd() {
        AdResp.AdBean adBean = AppConfigHelper.INSTANCE.pickAdBean("3", "", false);
        if (adBean == null) return;
        AdManager.instance.showRewardVideo(activity, adBean, "3", new AdManager.AdCallback() {
            @Override
            public void callBack(int state) {
                // Any other state leaves the dialog open and sends no result.
                if (state == 1 || state == 0) {
                    callback.onResult(true);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hds_dg_download_tip);
        setCanceledOnTouchOutside(false);
        TextView coinTv = findViewById(R.id.hdstv_sure);
        coinTv.setText("观看广告奖励下载次数" + BaseApp.getInstance().getSysConf().getVideo_download_count() + "次");

        findViewById(R.id.hdsiv_close).setOnClickListener(v -> onCloseClick(v));
        findViewById(R.id.hdstv_cancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.hdstv_sure).setOnClickListener(v -> onSureClick(v));
    }

    public interface AdCallback {

        void onResult(boolean value);

    }

}
