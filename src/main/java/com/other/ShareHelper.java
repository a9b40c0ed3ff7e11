/*
 * Opens the app's notice, slide check, time prompt and invite share dialogs from an Activity. Each
 * method first checks that the activity is not finishing and reads its preference flags, so a call
 * may show nothing. Those flags are only read here, never written. The share menu sends the
 * picture that ShareFiles saves and copies the stored invite url.
 */
package com.other;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.dialog.BottomMenuDialog;
import com.dialog.NoticeDialog;
import com.dialog.SlideVerifyDialog;
import com.dialog.SystemTimeNoticeDialog;
import com.other.share.ShareFiles;
import com.wildgoose.surp.dragon.R;

import java.io.File;

/**
 * Opens the app's notice, check, prompt and share dialogs.
 */
public class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();
    /**
     * "Later" hides the notice for one day.
     */
    private static final long NOTICE_LATER_TIME = 24 * 60 * 60 * 1000L;

    /**
     * The server's notice, unless the user chose "never" or chose "later" less than a day ago.
     */
    public void showNoticeDialog(Activity activity) {
        // Without a loaded system config there is no notice text to show.
        if (activity.isFinishing() || BaseApp.getInstance().getSysConf() == null) {
            return;
        }
        String notice = BaseApp.getInstance().getSysConf().getNotice();
        if (TextUtils.isEmpty(notice) || SPUtils.getInstance().getBoolean(PrefKeys.NOTICE.getNeverShowKey(), false)) {
            return;
        }
        // The stored time defaults to 0, so a notice that was never put off is shown. If it was
        // put off two hours ago, the difference of 7,200,000 is below 86,400,000 and it is
        // skipped.
        if (System.currentTimeMillis() - SPUtils.getInstance().getLong(PrefKeys.NOTICE.getShowTimeKey(), 0) < NOTICE_LATER_TIME) {
            return;
        }
        new NoticeDialog(activity, notice).show();
    }

    /**
     * The slide check at url; callback gets 100 once it passed.
     */
    public void showTipDialog(Activity activity, String url, SlideVerifyDialog.TipCallback callback) {
        if (!activity.isFinishing()) {
            new SlideVerifyDialog(activity, url, callback).show();
        }
    }

    /**
     * Asks the user to correct the system time, until it was acknowledged.
     */
    public void showPromptDialog(Activity activity) {
        // The flag defaults to false, so the prompt reappears on every call until true is stored
        // under that key.
        if (!activity.isFinishing() && !SPUtils.getInstance().getBoolean(PrefKeys.SYS_TIME_NOTICE.getKey(), false)) {
            new SystemTimeNoticeDialog(activity).show();
        }
    }

    /**
     * Share menu of the invite page: send the composed invite picture, or copy the invite link.
     */
    public void showShareDialog(Activity activity) {
        BottomMenuDialog dialog = new BottomMenuDialog(activity, R.layout.xglo_dg_share_menu,
                new int[]{R.id.tvSharePic, R.id.tvCopyLink, R.id.tvCancel});
        // The cancel item has no branch here.
        dialog.xglosetOnBottomMenuItemClickListener((menuDialog, view) -> {
            if (view.getId() == R.id.tvSharePic) {
                // This is the same path that ShareFiles.saveBitmap writes; until that has run,
                // nothing is sent.
                File file = new File(ShareFiles.SHARE_DIR, ShareFiles.SHARE_FILE_NAME);
                if (!file.exists()) {
                    ToastUtils.showShort("分享图片生成中，请稍后再试");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                // file2Uri turns the private file into a content uri, and the read grant below
                // lets the chosen app open it.
                intent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, "分享到"));
            } else if (view.getId() == R.id.tvCopyLink) {
                ClipboardUtils.copyText(SPUtils.getInstance().getString(PrefKeys.INVITE_URL));
                ToastUtils.showShort("分享链接复制成功");
            }
        });
        dialog.show();
    }
}
