/*
 * Builds a loading dialog through the static create factory. It inflates the GIF loading layout
 * into a dialog styled with gif_loading_dialog, sized to wrap its content and closed by a touch
 * outside it.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wildgoose.surp.dragon.R;

public class GifLoadingDialog extends Dialog {

    public GifLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static GifLoadingDialog create(Context context) {
        View dialogView = View.inflate(context, R.layout.xglo_dg_gif_loading, null);
        GifLoadingDialog dialog = new GifLoadingDialog(context, R.style.gif_loading_dialog);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
