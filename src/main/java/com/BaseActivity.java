/*
 * Base for the app's screens. It owns one loading dialog per screen, opens plain screens and
 * container fragments, and is itself an OnHttpListener, so a screen can pass itself to a request.
 * showDialog and hideDialog share the loadingDialog field, which onDestroy closes.
 */
package com;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ContainerActivity;
import androidx.appcompat.app.AppCompatActivity;

import com.dialog.GifLoadingDialog;
import com.hjq.http.listener.OnHttpListener;
import com.other.Logger;

/**
 * 页面基类：加载框，页面跳转，也是本页请求的监听（请求各自处理失败提示）
 */
public class BaseActivity extends AppCompatActivity implements OnHttpListener<Object> {

    /**
     * Created lazily by showDialog, then reused by every later call.
     */
    private GifLoadingDialog loadingDialog;

    /**
     * 显示加载框：one dialog, shown once however often this is called.
     */
    public void showDialog() {
        // The window of a finishing screen is going away, so no dialog is shown then.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = GifLoadingDialog.create(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Opens the fragment of this class name, with the bundle as its arguments, in ContainerActivity.
     */
    public void startContainerActivity(String fragmentName, Bundle bundle) {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra(ContainerActivity.FRAGMENT, fragmentName);
        intent.putExtra(ContainerActivity.BUNDLE, bundle);
        startActivity(intent);
    }

    @Override
    public void onHttpSuccess(Object result) {
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        Logger.log("==========>>> 请求失败 " + throwable.getMessage());
    }

    @Override
    public void onDestroy() {
        // Closes the dialog before the activity goes, so its window does not outlive the screen.
        hideDialog();
        super.onDestroy();
    }
}
