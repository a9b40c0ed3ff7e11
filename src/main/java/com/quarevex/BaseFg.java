/*
 * Base fragment that inflates the layout id a subclass returns and owns one lazily created loading
 * dialog. It also acts as the OnHttpListener that EasyHttp request proxies report to. The dialog
 * is dismissed when the view is destroyed, so it does not outlive the fragment's screen.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dialog.GifLoadingDialog;
import com.hjq.http.listener.OnHttpListener;

/**
 * Base of the plain fragments: the layout from initResourceid, a loading dialog, and the listener
 * of their requests (subclasses handle the answers in their own callbacks).
 */
public abstract class BaseFg extends Fragment implements OnHttpListener<Object> {

    private GifLoadingDialog loadingDialog;

    public abstract int initResourceid();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(initResourceid(), container, false);
    }

    public void showDialog(String msg) {
        // Without a live activity there is no window to show the dialog in, so the call does
        // nothing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Created once and reused. A second call while it is showing does not stack another
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = GifLoadingDialog.create(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Empty; each request handles its results in its own HttpCallbackProxy.
     */
    @Override
    public void onHttpSuccess(Object result) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
    }
}
