/*
 * Carries the position of the episode the detail screen should download; the position is fixed at
 * construction.
 */
package com.event;

/**
 * Asks the detail screen to download the episode at this position.
 */
public class VideoDownloadPosition {
    private final int position;

    public VideoDownloadPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
