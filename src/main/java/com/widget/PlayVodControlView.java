/*
 * Bottom controls of the player, driven by IControlComponent callbacks. onVisibilityChanged swaps
 * between the full bar and the thin bottom progress bar. onPlayStateChanged resets the bars or
 * updates the play button and starts progress polling, and setProgress feeds both bars and the
 * time labels. While the user drags the seek bar, isDragging blocks setProgress and stops polling
 * and auto-hide; releasing seeks and restarts both. controlWrapper comes from attach and is used
 * by most callbacks, so attach must run first.
 */
package com.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wildgoose.surp.dragon.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 播放器底部控制栏：播放暂停、进度和时间、全屏，以及由页面处理点击的快进（ivFastForward）、
 * 倍速（tvSpeed）、下一集（ivNextSet）、选集（tvChoiceSet）；中间的 flPauseAd 放暂停广告
 */
public class PlayVodControlView extends FrameLayout implements IControlComponent, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public ControlWrapper controlWrapper;
    public LinearLayout llBottom;
    public ImageView ivPlay, ivFullscreen;
    public TextView tvCurrTime, tvTotalTime;
    public SeekBar seekBar;
    public ProgressBar pbBottom;
    public FrameLayout flPauseAd;
    public boolean progressVisible = true;//控制栏隐藏时底部细进度条是否显示
    /**
     * True from the start to the end of a seek-bar drag.
     */
    public boolean isDragging = false;

    public PlayVodControlView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_play_vod_control, this, true);
        llBottom = findViewById(R.id.llBottom);
        ivPlay = findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(this);
        ivFullscreen = findViewById(R.id.fullscreen);
        ivFullscreen.setOnClickListener(this);
        tvCurrTime = findViewById(R.id.curr_time);
        tvTotalTime = findViewById(R.id.total_time);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        pbBottom = findViewById(R.id.pbBottom);
        flPauseAd = findViewById(R.id.flPauseAd);
    }

    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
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
        llBottom.setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            llBottom.startAnimation(anim);
        }
        // The thin bar shows only while the full bar is hidden, progressVisible is set and the
        // video is playing.
        pbBottom.setVisibility(!isVisible && progressVisible && controlWrapper.isPlaying() ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                llBottom.setVisibility(GONE);
                pbBottom.setVisibility(GONE);
                // Both bars are zeroed so the next video starts from an empty bar.
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                pbBottom.setProgress(0);
                flPauseAd.removeAllViews();
                break;
            case VideoView.STATE_PLAYING:
                ivPlay.setSelected(true);
                flPauseAd.removeAllViews();//继续播放时移除暂停广告
                // Starts the periodic progress updates that arrive in setProgress.
                controlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                ivPlay.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // Buffering can happen while playing or paused, so the button follows the player
                // rather than the state.
                ivPlay.setSelected(controlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        ivFullscreen.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
        // Updates are ignored while dragging so they don't pull the thumb away from the finger.
        if (isDragging) return;
        if (duration > 0) {
            seekBar.setEnabled(true);
            // The position is scaled to the bar's max, e.g. 30000 of 120000 ms with max 1000 gives
            // 250.
            int progress = (int) (position * 1.0 / duration * seekBar.getMax());
            seekBar.setProgress(progress);
            pbBottom.setProgress(progress);
        } else {
            // A non-positive duration, such as an unknown length, disables seeking; the labels
            // still update.
            seekBar.setEnabled(false);
        }
        int percent = controlWrapper.getBufferedPercentage();
        // The buffered percent (0–100) is multiplied by ten, e.g. 45 gives 450.
        seekBar.setSecondaryProgress(percent * 10);
        pbBottom.setSecondaryProgress(percent * 10);
        tvTotalTime.setText(PlayerUtils.stringForTime(duration));
        tvCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar as a controller hide would; unlocking shows it again.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPlay) {
            controlWrapper.togglePlay();
        } else if (v.getId() == R.id.fullscreen) {
            controlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Previews the target time during a drag, e.g. progress 500 of 1000 on a 120000 ms
            // video shows 60000 ms.
            tvCurrTime.setText(PlayerUtils.stringForTime((int) (controlWrapper.getDuration() * progress / seekBar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        // Stopping polling and auto-hide keeps the bar and thumb in place during the drag.
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The same scaling in reverse: progress 250 of 1000 on a 120000 ms video seeks to 30000
        // ms.
        controlWrapper.seekTo(controlWrapper.getDuration() * seekBar.getProgress() / seekBar.getMax());
        isDragging = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }
}
