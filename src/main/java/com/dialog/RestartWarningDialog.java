/*
 * Blocking warning dialog shown over DetailActivity that offers two actions: restart or give
 * feedback. Confirming calls restart, which posts a restart request through EasyHttp tied to the
 * activity's lifecycle and relaunches the whole app once the request succeeds. The feedback link
 * opens FeedbackActivity and leaves the dialog in place.
 */
package com.dialog;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.DetailActivity;
import androidx.activity.FeedbackActivity;

import com.PrefKeys;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.RestartApi;
import com.http.model.HttpData;
import com.other.AppConfigHelper;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

public class RestartWarningDialog extends Dialog {
	public DetailActivity activity;

	public RestartWarningDialog(DetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Empty on purpose: the back key does nothing. Touches outside are also ignored, so the user
	 * can only leave through the two actions.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);//注意要在setContentView之前
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xglo_dg_warning_tip);
		setCanceledOnTouchOutside(false);

		findViewById(R.id.xglotv_sure).setOnClickListener(this::onSureClick);

		TextView mTvFeedback = findViewById(R.id.tvFeedback);
		// setFlags replaces the paint's whole flag set with the underline flag alone.
		mTvFeedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mTvFeedback.setOnClickListener(this::onFeedbackClick);
	}

	private void onSureClick(View view) {
		restart();
	}

	private void onFeedbackClick(View view) {
		FeedbackActivity.invoke(activity);
	}

	/**
	 * Shows the activity's loading dialog, then posts the app id, the user id and 1.
	 */
	public void restart() {
		activity.showDialog();
		RestartApi restartApi = new RestartApi(AppConfigHelper.INSTANCE.appId, SPUtils.getInstance().getInt(PrefKeys.USER_ID), 1);
		EasyHttp.post(activity).api(restartApi).request(new HttpCallbackProxy<HttpData<RestartApi.Bean>>(activity) {
			@Override
			public void onHttpSuccess(HttpData<RestartApi.Bean> result) {
				Logger.log("==========>>> 重启点击");
				// The relaunch happens only in the success callback, so a failed request leaves
				// the app running.
				AppUtils.relaunchApp();
			}
		});
	}
}
