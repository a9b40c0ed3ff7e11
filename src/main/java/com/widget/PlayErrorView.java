/*
 * An error panel for the player, driven by play state. It appears on STATE_ERROR and hides on
 * STATE_IDLE. Its retry button hides it and replays through the ControlWrapper received in attach.
 */
package com.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.wildgoose.surp.dragon.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 播放出错界面：提示和重试按钮，重试重新播放当前地址
 */
public class PlayErrorView extends FrameLayout implements IControlComponent {

    /**
     * Set by attach; the retry handler calls through it.
     */
    public ControlWrapper controlWrapper;

    public PlayErrorView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_play_error, this, true);
        findViewById(R.id.tvRetry).setOnClickListener(v -> {
            // Hidden first so the panel is gone while the replay loads, without waiting for a
            // state change.
            setVisibility(GONE);
            controlWrapper.replay(false);
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Brought to the front so the panel covers the other components while the error shows.
        if (playState == VideoView.STATE_ERROR) {
            bringToFront();
            setVisibility(VISIBLE);
        } else if (playState == VideoView.STATE_IDLE) {
            // Idle hides a leftover error panel. Other states leave it as it is.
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
    }
}
