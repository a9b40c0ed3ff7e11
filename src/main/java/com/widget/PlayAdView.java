/*
 * A panel for the player that inflates a layout with reward and share buttons. It starts hidden.
 * All IControlComponent callbacks are empty, so tapping the video, locking or play-state changes
 * never show or hide it.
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
 * 开始播放前的广告界面：观看广告（tvReward）和分享（tvShare），点击和显示隐藏都由页面处理
 */
public class PlayAdView extends FrameLayout implements IControlComponent {

    public PlayAdView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        // attachToRoot true puts the inflated views inside this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_play_ad, this, true);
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
