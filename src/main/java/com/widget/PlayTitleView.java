/*
 * The player's top bar. It is shown and hidden along with the controller's own show/hide, and
 * hidden on errors and while the screen is locked. The back button goes through the activity's
 * back handling, and setTitle updates the title text.
 */
package com.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wildgoose.surp.dragon.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 播放器顶部栏：返回、标题、投屏按钮（ivLinkTv，点击由页面处理）
 */
public class PlayTitleView extends FrameLayout implements IControlComponent {

    public TextView tvTitle;

    public PlayTitleView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_play_title, this, true);
        tvTitle = findViewById(R.id.tvTitle);
        // 全屏时返回先退出全屏，交给页面的返回键处理
        findViewById(R.id.ivTitleBack).setOnClickListener(v -> PlayerUtils.scanForActivity(getContext()).onBackPressed());
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Skipping when the bar already matches keeps a repeated call from replaying the
        // animation.
        if (isVisible == (getVisibility() == VISIBLE)) return;
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only the error state hides it here; the next controller show brings it back.
        if (playState == VideoView.STATE_ERROR) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Unlocking shows it straight away, without an animation.
        setVisibility(isLocked ? GONE : VISIBLE);
    }
}
