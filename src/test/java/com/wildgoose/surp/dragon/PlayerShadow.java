/*
 * Swaps in a MediaPlayer shadow that keeps the last PlaybackParams given and returns that same
 * object, so a speed set on a player under Robolectric reads back unchanged.
 */
package com.wildgoose.surp.dragon;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Robolectric's media player with the playback speed (dkplayer's setSpeed/getSpeed) that it lacks. */
@Implements(MediaPlayer.class)
public class PlayerShadow extends ShadowMediaPlayer {
    /**
     * Starts at speed 1.0, so a read before any set still returns normal speed.
     */
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
