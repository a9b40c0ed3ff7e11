/*
 * Builds a bottom-anchored dialog around a view supplied by the caller. It inflates a container
 * layout and gives the inner holder full width, wrapped height, bottom gravity and equal side and
 * bottom margins. It then wraps the container in a Dialog using the BaseDialog style with a
 * half-dimmed window. The caller's view is added last, into the holder that is already configured,
 * and the dialog is returned without being shown.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wildgoose.surp.dragon.R;

public class DialogFactory {

    /**
     * 对dialog进一步封装，使用BaseDialog样式，内容靠底部显示
     */
    public static Dialog createDialog(Context context, View contentView, boolean isCancel) {

        // With MATCH_PARENT width and BOTTOM gravity, the content spans the container, less the
        // margins set below, and rests on its lower edge.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;
        //父布局
        ViewGroup containerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xglo_dialog_baseview, null, false);
        //设置父布局背景颜色
        containerView.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup layout = containerView.findViewById(R.id.xglocontent_container);

        // getDimension returns pixels as a float, and the cast truncates, so 12.75 becomes 12.
        // Left, right and bottom get the same value, and the top margin stays 0.
        int padding = (int) context.getResources().getDimension(R.dimen.dialog_margin);
        //设置margin
        contentParams.leftMargin = padding;
        contentParams.rightMargin = padding;
        contentParams.bottomMargin = padding;
        layout.setLayoutParams(contentParams);

        //设置dialog
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        // Passing false blocks both the back key and touches outside from cancelling the dialog.
        dialog.setCancelable(isCancel);
        dialog.setContentView(containerView);

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            //设置dialog背景变暗程度
            dialogWindow.setDimAmount(0.5f);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        // The content view is added only after the window is configured. The returned dialog still
        // has to be shown by the caller.
        layout.addView(contentView);
        return dialog;
    }
}
