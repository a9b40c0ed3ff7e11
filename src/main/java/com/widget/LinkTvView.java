/*
 * An overlay in the player that lists devices in a ListView. It starts hidden, is shown only
 * through showDevices and is hidden by its close button. Every player callback is empty, so
 * controller show/hide, lock and play state never change it.
 */
package com.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.wildgoose.surp.dragon.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * 投屏设备列表：列出投屏服务已发现的设备，没有设备时显示提示
 */
public class LinkTvView extends FrameLayout implements IControlComponent {

    public ListView lvDevice;

    public LinkTvView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_link_tv, this, true);
        lvDevice = findViewById(R.id.lvDevice);
        // When the adapter has no items, the ListView shows tvEmpty instead.
        lvDevice.setEmptyView(findViewById(R.id.tvEmpty));
        findViewById(R.id.tvClose).setOnClickListener(v -> setVisibility(GONE));
    }

    /**
     * 显示投屏服务当前发现的设备
     */
    public void showDevices(Context context) {
        // A new adapter is built on each call from the list getDevices returns at that moment, so
        // reopening the overlay shows the current list.
        lvDevice.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, com.android.cast.dlna.dmc.c_2.n.getDevices()));
        // Raised above the other components added to the controller before it becomes visible.
        bringToFront();
        setVisibility(VISIBLE);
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
