/*
 * Carries the position of the episode the detail screen should play; the position is fixed at
 * construction.
 */
package com.event;

/**
 * Asks the detail screen to play the episode at this position.
 */
public class VideoSeekToPosition {
    private final int position;

    public VideoSeekToPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
