/*
 * Shows a single web page: the "url" extra is loaded into the WebView, and the "tpl_name" extra
 * titles the screen until a non-empty page title replaces it. invoke and SettingActivity both
 * start it with these keys. The title's left button and the back key walk the WebView history
 * before finishing, while the right button closes at once. A soft-keyboard listener registered in
 * initDatas pushes height changes into the page and is removed in onDestroy.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.other.Logger;
import com.widget.TitleView;
import com.wildgoose.surp.dragon.R;

/**
 * 普通的网页显示，没有更多作用。只是显示一个网页
 */
public class WebInnerActivity extends Activity {
	public String xglotitle;
	public TitleView xglomTitleView;
	public WebView xglomWebsite;
	public ProgressBar xgloprogressBar;

	public static void invoke(Context context,String url,String tplName) {
		Intent intent = new Intent(context, WebInnerActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("tpl_name", tplName);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_website);
		configViews();
	}


	/**
	 * Views are bound before initDatas, because the clients set there use xglomTitleView and
	 * xgloprogressBar.
	 */
	public void configViews() {
		xglotitle = getIntent().getStringExtra("tpl_name");
		xglomWebsite = findViewById(R.id.xgloww_website);
		xglomTitleView = findViewById(R.id.xglotitleView);
		xglomTitleView.setTitle(xglotitle);

		xglomTitleView.setOnClickLeftListener(() -> goBackOrFinish());

		xglomTitleView.setOnClickRightListener(() -> finishActivity());

		xgloprogressBar = findViewById(R.id.xgloloading_progress);

		initDatas();
	}


	public void initDatas() {

		String url = getIntent().getStringExtra("url");
		Logger.log("==============>>>> url = " + url);
		xglomWebsite.loadUrl(url);

		WebSettings xgloWebSettings = xglomWebsite.getSettings();
		//支持js
		xgloWebSettings.setJavaScriptEnabled(true);

		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				// Each keyboard height change calls the page's own setKeyBoardHeight function with
				// the new height; the returned value is ignored.
				xglomWebsite.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						// value holds the js return value; it is not used here
					}
				});
			}
		});
		//不使用缓存，只从网络获取数据
		xgloWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		//设置WebView的客户端，进度条客户端
		xglomWebsite.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				//加载完毕
				if (newProgress == 100) {
					xgloprogressBar.setVisibility(View.GONE);
				} else {
					if (xgloprogressBar.getVisibility() == View.GONE) {
						xgloprogressBar.setVisibility(View.VISIBLE);
					}
					xgloprogressBar.setProgress(newProgress);
				}
			}
		});

		xglomWebsite.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The title is read half a second after the page finishes. An empty page title
				// leaves the current one in place.
				xglomTitleView.postDelayed(() -> updateTitle(view), 500);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// apk 链接另外交给系统打开
				if (url.endsWith(".apk")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					view.loadUrl(url);
				}
				// Returning true means the WebView never follows a link by itself. Links ending in
				// .apk go to whatever app handles ACTION_VIEW, and a failure to start one is
				// ignored. Every other URL is loaded again in this view.
				return true;
			}

			private void updateTitle(WebView view) {
				if (!TextUtils.isEmpty(view.getTitle())) {
					xglomTitleView.setTitle(view.getTitle());
				}
			}

		});

	}


	private void goBackOrFinish() {
		if (xglomWebsite.canGoBack()) {
			xglomWebsite.goBack();
		} else {
			finish();
		}
	}


	private void finishActivity() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in initDatas, so keyboard changes stop calling into the
		// WebView once the activity is destroyed.
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}


	/**
	 * 覆写Activity类的onKeyDown(int keyCoder,KeyEvent event)方法。
	 */
	@Override
	public boolean onKeyDown(int xglokeyCode, KeyEvent xgloevent) {
		// This matches goBackOrFinish: with no history, the default back handling runs.
		if ((xglokeyCode == KeyEvent.KEYCODE_BACK) && xglomWebsite.canGoBack()) { //表示按返回键 时的操作
			xglomWebsite.goBack();   //后退
			return true;    //已处理
		}
		return super.onKeyDown(xglokeyCode, xgloevent);
	}

}
