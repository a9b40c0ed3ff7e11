/*
 * Adds a hold-to-speed gesture to StandardVideoController. onLongPress starts it through the
 * listener, onTouch ends it when the finger lifts, and the listener decides what the speed change
 * does.
 */
package com.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * The player's controller: dkplayer's standard controller (lock button, loading, gestures) with a
 * long press that speeds playback up while the finger stays down.
 */
public class MineVideoController extends StandardVideoController {

    public SpeedListener speedListener;
    public boolean isSpeeding = false;//是否正在长按倍速

    public MineVideoController(@NonNull Context context) {
        super(context);
    }

    public void setOnSpeedListener(SpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Ignored without a listener, while locked, before a wrapper is attached, or when not
        // playing, so a long press on a paused video does nothing.
        if (speedListener != null && !isLocked() && mControlWrapper != null && mControlWrapper.isPlaying()) {
            isSpeeding = true;
            speedListener.onSpeed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // CANCEL also ends the speed-up, so a parent taking over the gesture doesn't leave
        // playback sped up.
        if (isSpeeding && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            isSpeeding = false;//松开手指恢复倍速
            speedListener.onCancelSpeed();
        }
        // Every event is still passed on, so the standard gestures keep working.
        return super.onTouch(v, event);
    }

    public interface SpeedListener {

        void onSpeed();

        void onCancelSpeed();
    }
}
