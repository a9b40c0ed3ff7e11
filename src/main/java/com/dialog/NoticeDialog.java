/*
 * Shows a notice text that can only be left through its two buttons, because outside touches and
 * the back key are ignored. The first button stores the current time under the notice show-time
 * key. The second stores true under the never-show key. Both then dismiss, leaving any decision
 * about showing the notice again to whatever reads those preferences.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.other.AppConfigHelper;
import com.wildgoose.surp.dragon.R;

public class NoticeDialog extends Dialog {

    public String content;

    public NoticeDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    private void onLaterClick(View v) {
        // Stored as epoch milliseconds from System.currentTimeMillis.
        SPUtils.getInstance().put(PrefKeys.NOTICE.getShowTimeKey(), System.currentTimeMillis());
        dismiss();
    }

    private void onNeverShowClick(View v) {
        SPUtils.getInstance().put(PrefKeys.NOTICE.getNeverShowKey(), true);
        dismiss();
    }

    public final void showNotice() {
        TextView textView = findViewById(R.id.xglotvTip);
        textView.setText(content);
        // Called after setText with the same content, once the layout is set so the view exists.
        AppConfigHelper.INSTANCE.setLinkText(content, textView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, otherwise Android throws. The
        // window background and dim are set afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_guan_notice);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.6f;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        findViewById(R.id.xglotvNotAgree).setOnClickListener(v -> onLaterClick(v));
        findViewById(R.id.xglotvAgree).setOnClickListener(v -> onNeverShowClick(v));

        showNotice();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
