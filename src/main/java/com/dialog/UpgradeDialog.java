/*
 * Offers an app upgrade described by an UpgrageApi.Bean, with shortcuts to the collection,
 * history, download and feedback screens. showUpgradeIfNeeded compares the bean's version code
 * with the installed one and, when the bean's is newer, shows the dialog over the top activity. An
 * is_force of 1 hides cancel and blocks back. The update button launches a configured installed
 * package if there is one; otherwise is_web 0 starts an in-app download and is_web 1 opens the url
 * in another app.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.CollectionActivity;
import androidx.activity.DownloadActivity;
import androidx.activity.FeedbackActivity;
import androidx.activity.HistoryActivity;
import androidx.annotation.NonNull;

import com.BaseApp;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.http.api.UpgrageApi;
import com.other.AppConfigHelper;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

    public Context context;
    /**
     * This must be non-null, because onCreate, onBackPressed and onClick all read it.
     */
    public UpgrageApi.Bean upgradeInfo;

    public UpgradeDialog(@NonNull Context context, UpgrageApi.Bean upgradeInfo) {
        super(context);
        this.context = context;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // When the update is forced, back is consumed silently instead of closing the dialog.
        if (upgradeInfo.getIs_force() != 1) {
            super.onBackPressed();
        }
    }

    /**
     * 显示升级
     */
    public static boolean showUpgradeIfNeeded(boolean isShowNoUpgradeTip, UpgrageApi.Bean bean) {
        try {
            // A null bean, or a version that is not newer, gives false. For example, 105 against
            // an installed 104 shows the dialog and returns true.
            if (bean != null && bean.getVersion_code() > AppUtils.getAppVersionCode()) {
                // The dialog is shown on the current top activity. That activity becomes the
                // context later passed to DownloadProgressDialog, which needs it to be a
                // BaseActivity.
                new UpgradeDialog(ActivityUtils.getTopActivity(), bean).show();
                Logger.log("========>>> 包升级更新：" + bean.getUrl());
                return true;
            } else if (isShowNoUpgradeTip) {
                ToastUtils.showShort("已经是最新版本");
            }
        } catch (Exception e) {
        }

        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xglo_dg_promptview);
        Window window = getWindow();
        //根布局背景设置为transparent
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置背景透明度
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.4f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        findViewById(R.id.tvcollect).setOnClickListener(this);
        findViewById(R.id.tvhistory).setOnClickListener(this);
        findViewById(R.id.tvdownload).setOnClickListener(this);
        findViewById(R.id.xglotv_update).setOnClickListener(this);
        findViewById(R.id.tvFeedback).setOnClickListener(this);


        TextView cancel = findViewById(R.id.xglotv_think);
        cancel.setOnClickListener(this);

        // A forced update removes every way to cancel. Otherwise cancel is shown and back works.
        if (upgradeInfo.getIs_force() == 1) {
            setCancelable(false);
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            setCancelable(true);
        }

        // The intro is applied only when it is non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(upgradeInfo.getIntro())) {
            TextView tvDes = findViewById(R.id.tvDes);
            AppConfigHelper.INSTANCE.setLinkText(upgradeInfo.getIntro(), tvDes);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvFeedback) {
            FeedbackActivity.invoke(getContext());
        } else if (v.getId() == R.id.xglotv_think) {
            dismiss();
        } else if (v.getId() == R.id.xglotv_update) {
            String pkName = BaseApp.getInstance().getSysConf().getPackage_name();
            // If a package name is configured and that app is installed, it is launched, and this
            // dialog stays open.
            if (!TextUtils.isEmpty(pkName) && AppUtils.isAppInstalled(pkName)) {
                ActivityUtils.startActivity(IntentUtils.getLaunchAppIntent(pkName));
            } else {
                // 下载apk
                if (upgradeInfo.getIs_web() == 0) {
                    DownloadProgressDialog dialog = new DownloadProgressDialog(context, upgradeInfo.getUrl(), upgradeInfo.getIs_force());
                    dialog.show();
                } else if (upgradeInfo.getIs_web() == 1 && !TextUtils.isEmpty(upgradeInfo.getUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo.getUrl()));
                    context.startActivity(intent);
                }

                // Only is_force 0 closes the dialog after starting. Every other value keeps it
                // showing.
                if (upgradeInfo.getIs_force() == 0) {
                    dismiss();
                }
            }
        } else if (v.getId() == R.id.tvcollect) {
            // These shortcuts open screens from the top activity and leave the dialog open.
            CollectionActivity.invoke(ActivityUtils.getTopActivity(), false);
        } else if (v.getId() == R.id.tvhistory) {
            HistoryActivity.invoke(ActivityUtils.getTopActivity(), false);
        } else if (v.getId() == R.id.tvdownload) {
            DownloadActivity.invoke(ActivityUtils.getTopActivity());
        }
    }
}
