/*
 * Shows an APK download as a progress bar and runs the download itself. onCreate binds the views,
 * tints the fill, and starts the download straight away. show posts a reset to 0 so the bar can be
 * sized after layout. Download callbacks drive updateProgress, which resizes the fill and moves a
 * cursor and a percentage label. Reaching 100 closes the dialog, success passes the file path to
 * the installer, and failure deletes the partial file and closes. A forceUpdate of 1 makes the
 * dialog non-cancelable.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.AppPaths;
import com.BaseActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.blankj.utilcode.util.ToastUtils;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

import java.io.File;

public class DownloadProgressDialog extends Dialog {
    public View progressFill;
    public View progressBg;
    public TextView progressText;
    public ImageView cursorImage;
    /**
     * This must be a BaseActivity, because startDownload casts it to one.
     */
    public Context context;
    public String url;
    /**
     * Only the value 1 changes behaviour; any other value leaves the dialog cancelable.
     */
    public int forceUpdate = 0;


    public DownloadProgressDialog(@NonNull Context context, String url, int forceUpdate) {
        super(context);
        this.context = context;
        this.url = url;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    private void resetProgress() {
        updateProgress(0);
    }

    /**
     * progress is a percentage. The fill width is a share of the background width: with a 600 px
     * background and progress 37, the width is 600*37/100 = 222, using integer division. Before
     * layout the background width is 0, so the fill stays at 0.
     */
    public final void updateProgress(int progress) {
        final ViewGroup.LayoutParams params = progressFill.getLayoutParams();
        final int targetWidth = progressBg.getWidth() * progress / 100;
        params.width = targetWidth;
        progressFill.setLayoutParams(params);

        // The cursor and the label are centred on the end of the fill. With fill left 20, width
        // 222 and cursor width 40, x is 20+222-20 = 222.
        cursorImage.setX(progressFill.getLeft() + targetWidth - cursorImage.getWidth() / 2);
        progressText.setX(progressFill.getLeft() + targetWidth - progressText.getWidth() / 2);
        progressText.setText(progress + "%");
        // Reaching 100 closes the dialog. The install is started separately, in onDownloadSuccess.
        if (progress == 100) {
            dismiss();
        }
    }


    public final void startDownload() {
        String apkUrl = url;
        String apkDir = AppPaths.INSTANCE.apkDir;
        String fileName = FileUtils.getFileName(apkUrl);
        // This is plain concatenation, so apkDir must end with a separator for the path to match
        // the File built from (apkDir, fileName) below.
        String filePath = apkDir + fileName;

        // A file left by an earlier try is kept: the resumable download asks only for the rest.
        File file = new File(apkDir, fileName);
        // The cast throws ClassCastException unless the constructor was given a BaseActivity.
        EasyHttp.download((BaseActivity) context)
                .method(HttpMethod.GET)
                .file(file)
                .url(apkUrl)
                .resumableTransfer(true)// 是否支持断点下载
                .listener(new OnDownloadListener() {

                    @Override
                    public void onDownloadProgressChange(File file, int progress) {
                        updateProgress(progress);
                    }

                    @Override
                    public void onDownloadStart(File file) {
                        updateProgress(0);
                    }

                    @Override
                    public void onDownloadEnd(File file) {
                        Logger.log("============>>> 下载 onCompleted");
                    }

                    @Override
                    public void onDownloadSuccess(File apkFile) {
                        // The installer is given the concatenated path string, not the apkFile
                        // argument.
                        AppUtils.installApp(filePath);
                    }

                    @Override
                    public void onDownloadFail(File file, Throwable throwable) {
                        ToastUtils.showShort("下载失败：" + throwable.getMessage());
                        // Removing the partial file means the next attempt starts from zero
                        // instead of resuming.
                        file.delete();
                        DownloadProgressDialog.this.dismiss();
                    }

                })
                .start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this runs
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //根布局背景设置为transparent
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xglo_dg_upgrade_progress);
        progressText = findViewById(R.id.xglotv_progress);
        progressFill = findViewById(R.id.xgloview_progress);
        progressBg = findViewById(R.id.xgloview_progress_bg);
        cursorImage = findViewById(R.id.xgloiv_cursor);

        ((GradientDrawable) progressFill.getBackground()).setColor(
                ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, context.getTheme()));

        // The views are bound before this call because the listener calls updateProgress on them.
        startDownload();

        if (forceUpdate == 1) {
            // Non-cancelable means neither the back key nor outside touches close the dialog while
            // a forced update downloads.
            setCancelable(false);
        }
    }

    @Override
    public void show() {
        super.show();

        // The reset is posted to the view's queue so that it runs after the current pass, once the
        // bar has a chance to be measured.
        progressFill.post(() -> {
            resetProgress();
        });
    }

}
