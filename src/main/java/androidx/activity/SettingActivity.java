/*
 * Runs the settings screen: onCreate binds rows and listeners in initClick, then initData hides
 * the agreement rows when the privacy module is off. A single onClick dispatches each row by view
 * id: closing, the upgrade check, a cache-clear confirmation, the agreement pages in
 * WebInnerActivity, a four-tap info toast, app relaunch, or BeianActivity. mHits keeps tap times
 * from one click to the next.
 */
package androidx.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AppPaths;
import com.BaseActivity;
import com.BaseApp;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.DialogFactory;
import com.dialog.UpgradeDialog;
import com.http.apibean.OpenStatus;
import com.other.AppConfigHelper;
import com.other.CacheUtils;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	public RelativeLayout rlBeian;
	public TextView tvTitle;
	public RelativeLayout rlProtocol;
	public RelativeLayout rlPrivate;
	public TextView tvVersionName;


	//连续点击次数
	public static final int COUNTS = 4;
	//规定规定时间的毫秒数内连续点击
	public static final long DURATION = 3 * 1000;

	//保存数组的单击事件
	public long[] mHits = new long[COUNTS];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xglo_activity_setting);
		initClick();
		initData();
	}

	private void initClick() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.rlCheck).setOnClickListener(this);
		findViewById(R.id.rlClear).setOnClickListener(this);
		findViewById(R.id.rlLook).setOnClickListener(this);
		findViewById(R.id.layoutRestart).setOnClickListener(this);
		rlBeian = findViewById(R.id.rlBeian);
		rlBeian.setOnClickListener(this);
		// The row is shown only when the system config's show_beian value is exactly "1"; any
		// other value hides it.
		if (BaseApp.getInstance().getSysConf().getShow_beian().equals("1")) {
			rlBeian.setVisibility(View.VISIBLE);
		} else {
			rlBeian.setVisibility(View.GONE);
		}
		tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText("设置");


		tvCacheSize = findViewById(R.id.tvCacheSize);


		rlProtocol = findViewById(R.id.rlProtocol);
		rlProtocol.setOnClickListener(this);
		rlPrivate = findViewById(R.id.rlPrivate);
		rlPrivate.setOnClickListener(this);

		tvVersionName = findViewById(R.id.tvVersionName);
		tvVersionName.setText(AppUtils.getAppVersionName());

	}

	public void initData() {
		// This must run after initClick, because rlProtocol and rlPrivate stay null until that
		// method binds them.
		if (!AppConfigHelper.INSTANCE.isModuleOpen(OpenStatus.PRIVACY)) {
			rlProtocol.setVisibility(View.GONE);
			rlPrivate.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
		} else if (v.getId() == R.id.rlCheck) {
			UpgradeDialog.showUpgradeIfNeeded(true, AppConfigHelper.INSTANCE.getUpgradeBean());

		} else if (v.getId() == R.id.rlClear) {
			View tclearView = LayoutInflater.from(this).inflate(R.layout.xglo_dialog_search_cache_clear, null, false);
			// The cancel and confirm buttons live in the inflated layout, so they are wired before
			// show. Confirm hands the dialog to clearCache, which dismisses it.
			Dialog clearDialog = DialogFactory.createDialog(this, tclearView, true);
			tclearView.findViewById(R.id.tvCancel).setOnClickListener(view -> clearDialog.dismiss());
			tclearView.findViewById(R.id.tvSure).setOnClickListener(view -> clearCache(clearDialog, view));
			clearDialog.show();

		} else if (v.getId() == R.id.rlProtocol) {//用户协议
			// "tpl_name" and "url" are the keys WebInnerActivity reads for its title and page. The
			// private-agreement branch below uses the same keys.
			Bundle bundle = new Bundle();
			bundle.putString("tpl_name", "用户协议");
			bundle.putString("url", AppPaths.INSTANCE.getLoginProtocolUrl());
			Intent intent = new Intent(this, WebInnerActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.rlPrivate) {//隐私协议
			Bundle bundle = new Bundle();
			bundle.putString("tpl_name", "隐私协议");
			bundle.putString("url", AppPaths.INSTANCE.getPrivateAgreementUrl());
			Intent intent = new Intent(this, WebInnerActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.rlLook) {
			xglocontinuousClick();
		} else if (v.getId() == R.id.layoutRestart) {
			AppUtils.relaunchApp();
		} else if (v.getId() == R.id.rlBeian) {
			startActivity(BeianActivity.class);
		}
	}

	public TextView tvCacheSize;

	/**
	 * Deletes the "_hc" folder under the app's external files dir and clears CacheUtils' caches.
	 * Only when write-storage permission is granted does it also delete a "_hc" folder at the
	 * external storage root and refresh tvCacheSize. The app-dir folder is then recreated empty.
	 * An exception skips every remaining step, including the recreation, and shows the failure
	 * toast instead.
	 */
	private void clearCache(Dialog clearDialog, View view) {
		try {
			String path = BaseApp.getInstance().getExternalFilesDir("").getAbsolutePath() + File.separator + "_hc";
			if (FileUtils.isFileExists(path)) {
				FileUtils.delete(path);
			}
			CacheUtils.clearAllCache(this);
			String isHas;
			if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				isHas = "读写权限";
				String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "_hc";
				Logger.log("============>>> " + isHas + " path = " + externalPath);
				if (FileUtils.isFileExists(externalPath)) {
					CacheUtils.deleteDir(new File(externalPath));
				}
				tvCacheSize.setText(CacheUtils.getTotalCacheSize(this));
			}


			FileUtils.createOrExistsDir(path);
			ToastUtils.showShort("缓存清理成功");
		} catch (Exception e) {
			ToastUtils.showShort("缓存清理失败");
		}

		// The dialog is dismissed even if clearing threw; the catch above says it failed.
		clearDialog.dismiss();
	}

	/**
	 * 规定的时间内连续点击Xms内连续点击4次
	 */
	private void xglocontinuousClick() {
		//将mHits的数据向前移动一个位置
		System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
		//给最后一个位置赋值为当前手机的开机时间
		mHits[mHits.length - 1] = SystemClock.uptimeMillis();
		// mHits[0] is the time of the tap three taps before this one, so the test passes when four
		// taps fall within DURATION. Example: taps at uptime 10000, 10800, 11500 and 12200 fill
		// mHits in that order; 12200 - 3000 = 9200, and 10000 >= 9200, so the toast shows. Slots
		// still zero fail on any device that has been up for more than three seconds.
		if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
			// Zeroing the history means the next trigger needs four fresh taps, rather than firing
			// again on the fifth.
			mHits = new long[COUNTS];
			//触发事件
			ToastUtils.showShort("测试环境：false" + "\n渠道号为：" + BaseApp.getInstance().getChannelName());
		}


	}
}
