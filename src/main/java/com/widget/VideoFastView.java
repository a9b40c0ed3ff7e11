/*
 * A control component for the video player's controller that appears only when told to. It starts
 * hidden, and only show and hide change its visibility. Every controller callback is empty, so
 * play state, lock state and progress never show or hide it.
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

/**
 * 长按倍速播放时的提示
 */
public class VideoFastView extends FrameLayout implements IControlComponent {

    public VideoFastView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_play_fast, this, true);
    }

    public void show() {
        // Moving it to the top of its parent keeps the other controller views from covering it.
        bringToFront();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        // The controller adds whatever view this returns, which here is the component itself.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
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
