/*
 * Collects feedback text and an optional image path and posts them with EasyHttp for a
 * FeedbackActivity. The activity handles image picking and then calls loadImage and setImagePath
 * with the chosen file. The dialog sends imagePath as it stands, which is an empty string when
 * none was set. A TextWatcher on the input greys out and disables the submit view while the text
 * is empty and enables it otherwise. After a response arrives, the dialog asks the activity to
 * reload its feedback list and dismisses itself.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.FeedbackActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.PostFeedbackApi;
import com.http.model.HttpData;
import com.other.ClickGuard;
import com.other.ImageLoader;
import com.wildgoose.surp.dragon.R;

import java.io.File;

import okhttp3.Call;

public class FeedbackDialog extends Dialog {
    /**
     * Defaults to empty so that a submission without a picked image still sends a non-null path.
     */
    public String imagePath = "";
    public FeedbackActivity activity;

    public FeedbackDialog(FeedbackActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public ImageView imageView;

    private void onCloseClick(View v) {
        KeyboardUtils.hideSoftInput(getWindow());
        dismiss();
    }

    private void onPickImageClick(View v) {
        // Only forwards to the activity; the image itself arrives later through loadImage and
        // setImagePath.
        activity.checkPhotoPermission();
    }

    public EditText contentEdit;

    /**
     * Relies on the views assigned in onCreate, so it must not run before the dialog is created.
     */
    public final void submitFeedback() {
        String content = contentEdit.getText().toString();
        // Empty text shows a toast and sends nothing. Whitespace-only text is not empty here and
        // is submitted.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLong("反馈内容不能为空");
            return;
        }
        // The submit view is disabled while the request is in flight so repeated taps cannot post
        // twice; onHttpEnd restores it.
        commitView.setClickable(false);
        EasyHttp.post(activity)
            .api(new PostFeedbackApi().setParams(content, imagePath))
            .request(new HttpCallbackProxy<HttpData>(activity) {
                @Override
                public void onHttpEnd(Call call) {
                    super.onHttpEnd(call);
                    commitView.setClickable(true);
                    // Clearing the text fires the TextWatcher with an empty string. That turns the
                    // submit view grey and unclickable again, overriding the setClickable(true)
                    // just above.
                    contentEdit.setText("");
                }

                @Override
                public void onHttpFail(Throwable throwable) {
                    super.onHttpFail(throwable);
                    ToastUtils.showLong("提交失败，请稍后再试");
                }

                @Override
                public void onHttpSuccess(HttpData result) {
                    // A response can arrive with isRequestSuccess false, in which case the server
                    // message is shown. In both cases the list is still refreshed and the dialog
                    // is still dismissed.
                    if (result.isRequestSuccess()) {
                        ToastUtils.showLong("提交成功");
                    } else {
                        ToastUtils.showLong(result.getMessage());
                    }
                    activity.apiFeedBackList(true, true);
                    dismiss();
                }
            });
        KeyboardUtils.hideSoftInput(activity);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                commitView.setBackgroundResource(R.drawable.xglo_sp_grey_status_5);
                commitView.setTextColor(activity.getResources().getColor(R.color.common_h2));
                commitView.setClickable(false);
            } else {
                commitView.setBackgroundResource(R.drawable.xglo_sp_green_status_5);
                commitView.setTextColor(activity.getResources().getColor(R.color.white));
                commitView.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    public TextView commitView;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void loadImage(File file) {
        ImageLoader.instance.loadFileImage(imageView, file);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_feedback);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.xglo_rl_closeBtn).setOnClickListener(v -> onCloseClick(v));
        imageView = findViewById(R.id.xgloIvImg);
        imageView.setOnClickListener(v -> onPickImageClick(v));
        contentEdit = findViewById(R.id.xglo_re_feedback_cotent);
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.requestFocus();
        commitView = findViewById(R.id.tvCommit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Taps that ClickGuard reports as too fast are dropped before any validation.
                if (ClickGuard.isFastClick()) return;
                submitFeedback();
            }
        });
    }

}
