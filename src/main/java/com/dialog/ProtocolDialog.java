/*
 * Presents the user agreement and privacy policy notice, with two tappable titles that open in
 * WebInnerActivity, and records consent. Tapping agree stores true under PrefKeys.PROTOCOL_AGREED,
 * tells the listener and dismisses. Tapping not agree only tells the listener and leaves the
 * dialog open, so closing it then is up to the listener. The back key and outside touches are
 * ignored, so one of the two buttons must be used.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.WebInnerActivity;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.AppPaths;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.wildgoose.surp.dragon.R;

public class ProtocolDialog extends Dialog {

    /**
     * Optional; both buttons check it for null before calling it.
     */
    public AgreeListener listener;

    public ProtocolDialog(Context context) {
        super(context);
    }

    /**
     * This handler does not dismiss, and with a null listener the tap has no visible effect.
     */
    private void onNotAgreeClick(View v) {
        if (listener != null) {
            listener.agree(false);
        }
    }

    private void onAgreeClick(View v) {
        SPUtils.getInstance().put(PrefKeys.PROTOCOL_AGREED, true);
        if (listener != null) {
            listener.agree(true);
        }
        dismiss();
    }

    public void setListener(AgreeListener listener) {
        this.listener = listener;
    }

    public final void initProtocolText() {
        String text = "1、您可以查看完整版"
            + "《用户协议》"
            + "和"
            + "《隐私保护政策》"
            + "以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。"
            + "\n\n"
            + "2、在浏览使用时，我们会收集、使用设备标识信息用户推荐。"
            + "\n\n"
            + "3、我们可能会申请位置权限，用于丰富信息推荐维度。我们可能会基于IP地址对应的城市想您展示、推荐您所在地区的本地相关信息或内容，城市位置无需使用位置权限，仅通过IP地址确定城市及相关信息，不会收集精准位置信息。"
            + "\n\n"
            + "4、我们可能会申请相册（存储）权限，以实现设置、更换头像、完成应用升级、实现相关图片的下载功能。"
            + "\n\n"
            + "5、我们可能会申请电话权限，以保障软件服务的安全运营及效率、完成广告和信息的推送和统计、并实现在APP内直接拨打电话的功能。请您放心，我们不会通过该权限获取您的电话号码、通话内容，也不会在您不知情的情况下拨打电话。"
            + "\n\n"
            + "6、为实现信息分析、参加相关活动、综合统计分析等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息（口令、链接、统计参数等）。"
            + "\n\n"
            + "如果您同意请点击下面的按钮以接受我们的服务。";

        String loginProtocolUrl = AppPaths.INSTANCE.getLoginProtocolUrl();
        String privateProtocolUrl = AppPaths.INSTANCE.getPrivateAgreementUrl();
        SpannableString spanStr = new SpannableString(text);
        LinkSpan t1 = new LinkSpan(loginProtocolUrl, "用户协议");
        LinkSpan t2 = new LinkSpan(privateProtocolUrl, "隐私保护政策");
        ForegroundColorSpan fs1 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        ForegroundColorSpan fs2 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Span ranges come from the literal text. The first phrase starts at index 10, after the
        // ten characters of 1、您可以查看完整版, so it spans 10 to 16. 和 sits at 16, so the second phrase
        // spans 17 to 25. The added 6 and 8 are the phrase lengths including the brackets, and
        // they must change if the phrases change. If a phrase is removed from text, indexOf
        // returns -1 and setSpan throws.
        int indexT1 = text.indexOf("《用户协议》");
        int indexEndT1 = indexT1 + 6;
        int indexT2 = text.indexOf("《隐私保护政策》");
        int indexEndT2 = indexT2 + 8;

        spanStr.setSpan(fs1, indexT1, indexEndT1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(fs2, indexT2, indexEndT2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(t1, indexT1, indexEndT1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(t2, indexT2, indexEndT2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tipView = findViewById(R.id.xglotvTip);
        // LinkMovementMethod routes taps in the TextView to the ClickableSpan objects; without it
        // the titles are coloured but not clickable. The highlight colour is a translucent grey
        // shown while a link is pressed.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setHighlightColor(Color.parseColor("#36969696"));
        tipView.setText(spanStr);

    }

    /**
     * A non-static inner class, so it can use the dialog's getContext() when a title is tapped.
     */
    public class LinkSpan extends ClickableSpan {

        public String url;
        public String title;

        public LinkSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebInnerActivity.invoke(getContext(), url, title);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.6f;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(false);
        findViewById(R.id.xglotvNotAgree).setOnClickListener(v -> onNotAgreeClick(v));
        findViewById(R.id.xglotvAgree).setOnClickListener(v -> onAgreeClick(v));

        initProtocolText();
    }

    public interface AgreeListener {

        void agree(boolean value);

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
