/*
 * Asks the user to confirm sending an update request for a video. Close and cancel only dismiss.
 * Sure calls sendUrgeRequest and dismisses at once, while any reward ad continues on its own
 * through the callback.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.DetailActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.http.apibean.AdResp;
import com.other.AdManager;
import com.other.AppConfigHelper;
import com.wildgoose.surp.dragon.R;

public class VideoUpdateDialog extends Dialog {

    public DetailActivity activity;

    public VideoUpdateDialog(Activity context) {
        super(context);
        // The cast throws ClassCastException unless the activity passed in is a DetailActivity.
        this.activity = (DetailActivity) context;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onSureClicked(View v) {
        sendUrgeRequest();
        dismiss();
    }

    public final void sendUrgeRequest() {
        // Ad settings are looked up by the id "4", and the same id is passed to showRewardVideo.
        AdResp.AdBean bean = AppConfigHelper.INSTANCE.getAdBean("4");

        // Without ad settings, the confirmation toast is shown at once and no ad is played.
        if (bean != null) {
            AdManager.instance.showRewardVideo(activity, bean, "4", new AdManager.AdCallback() {
                @Override
                public void callBack(int status) {
                    // Status 0 or 1 shows the confirmation. Any other status shows nothing.
                    if (status == 0 || status == 1) {
                        ToastUtils.showShort("已发送催更消息，作者会尽快更新");
                    }
                }
            });
        } else {
            // no ad show
            ToastUtils.showShort("已发送催更消息，作者会尽快更新");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //根布局背景设置为transparent
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sai_pop_layout_show_video_update);
        // Touches outside are ignored, so only the three buttons close the dialog.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.saiiv_close).setOnClickListener( v -> onCloseClicked(v));
        findViewById(R.id.saitv_cancel).setOnClickListener( v -> onCancelClicked(v));
        findViewById(R.id.saitv_sure).setOnClickListener( v -> onSureClicked(v));
    }

}
