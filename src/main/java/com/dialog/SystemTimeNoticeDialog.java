/*
 * Shows a notice that only its agree button can close, since the back key is swallowed and outside
 * touches are ignored. Agreeing saves true under the SYS_TIME_NOTICE preference key and then
 * dismisses the dialog, so the acceptance is kept as a persisted flag.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.wildgoose.surp.dragon.R;

public class SystemTimeNoticeDialog extends Dialog {

    public SystemTimeNoticeDialog(Context context) {
        super(context);
    }

    private void onAgreeClicked(View v) {
        // The flag is written before the dialog closes, so it is stored even if nothing else runs
        // afterwards.
        SPUtils.getInstance().put(PrefKeys.SYS_TIME_NOTICE.getKey(), true);
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dg_systime_notice);
        Window window = getWindow();
        //根布局背景设置为transparent
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置背景透明度
        WindowManager.LayoutParams params = window.getAttributes();
        // This dim amount applies only together with the FLAG_DIM_BEHIND added below.
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.xglotvAgree).setOnClickListener(v -> onAgreeClicked(v));
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true for back keeps the event from reaching Dialog, which would otherwise
        // close it.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
