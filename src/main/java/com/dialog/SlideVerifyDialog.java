/*
 * Hosts a web-based slide check in a dimmed dialog that cannot be dismissed by the user. onCreate
 * configures the window, then loads the url into a WebView with JavaScript enabled and a bridge
 * registered as SlideVerifyJsInterface. The page reports through getSlideVerifyData. A token
 * containing "true" sends code 100 to the callback and closes the dialog on the main thread. A
 * progress bar and tip show while the page loads, and since back is swallowed and outside touches
 * are ignored, the shown code closes the dialog only after a passing token.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.other.Logger;
import com.wildgoose.surp.dragon.R;

public class SlideVerifyDialog extends Dialog {


    public ProgressBar progressBar;


    public TextView tipText;


    public WebView webView;

    public String url;


    /**
     * The shown code invokes this only with 100, after a passing token.
     */
    public TipCallback callback;

    public interface TipCallback {


        void callBack(int code);
    }

    public SlideVerifyDialog(Context context, String url, TipCallback callback) {
        super(context);
        this.url = url;
        this.callback = callback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xglo_dg_slide_check);
        Window window = getWindow();
        //根布局背景设置为transparent
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置背景透明度
        WindowManager.LayoutParams params = window.getAttributes();
        // The 0.6 dim amount takes effect because FLAG_DIM_BEHIND is added next.
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);

        initWebView(url);
    }

    public final void initWebView(String url) {
        Logger.log("===============>>>> initWebView " + url);
        progressBar = findViewById(R.id.xgloloading_progress);
        tipText = findViewById(R.id.tvTip);

        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // With no cache, each opening fetches the check page afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false keeps every navigation inside this WebView instead of passing it
                // to another app.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 hides the indicators. Any lower value shows them again, so a new page
                // load brings them back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);

                    tipText.setVisibility(View.VISIBLE);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The bridge is registered before loadUrl, so the page can reach it on its first load.
        webView.addJavascriptInterface(new SlideVerifyJsBridge(), "SlideVerifyJsInterface");

        webView.loadUrl(url);
    }

    // javascript 接口
    public class SlideVerifyJsBridge {

        @JavascriptInterface
        public void getSlideVerifyData(String token) {
            // Any token containing the text "true" passes. Anything else is ignored and the dialog
            // stays open.
            if (token.contains("true")) {
                webView.post(() -> { // JS 回调不在主线程，回到主线程处理
                // The callback runs before the dismiss, while the dialog is still showing.
                callback.callBack(100);

                SlideVerifyDialog.this.dismiss();
                });
            }
        }
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key is consumed so the check cannot be skipped. All other keys get the default
        // handling.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
