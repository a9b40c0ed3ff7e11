/*
 * Builds the speed menu from the rows of its layout. Each row's text gives its speed, and the row
 * that matches the player's current speed is highlighted. A click sets that speed on the player,
 * stores it on DetailActivity, updates the speed button and closes the popup.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.DetailActivity;
import androidx.core.content.ContextCompat;

import com.wildgoose.surp.dragon.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 倍速选择：选中的倍速设置到播放器并显示在倍速按钮上
 */
public class SpeedPopup extends PopupWindow {

    public SpeedPopup(Context context, VideoView videoView, TextView tvSpeed) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.xglo_pop_speed, null);
        LinearLayout llSpeed = view.findViewById(R.id.llSpeed);
        // 每一项的文字就是倍速，如 "1.5X"
        for (int i = 0; i < llSpeed.getChildCount(); i++) {
            TextView item = (TextView) llSpeed.getChildAt(i);
            // Example: the text 1.5X becomes 1.5f. Every child of llSpeed must be a TextView whose
            // text, without the X, parses as a float.
            float speed = Float.parseFloat(item.getText().toString().replace("X", ""));
            item.setTextColor(speed == videoView.getSpeed() ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.WHITE);
            item.setOnClickListener(v -> {
                videoView.setSpeed(speed);
                if (context instanceof DetailActivity) {
                    ((DetailActivity) context).curSpeed = speed;//播放开始时会恢复这个倍速
                }
                // At 1.0 the button goes back to its plain label; any other speed shows the row's
                // own text.
                tvSpeed.setText(speed == 1.0f ? "倍速" : item.getText());
                dismiss();
            });
        }
        setContentView(view);
        // Content width and full height. Being focusable and outside-touchable lets a tap outside
        // the popup or the back key close it.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.popupwindow_background));
    }
}
