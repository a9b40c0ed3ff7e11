/*
 * Carries, in one flag fixed at construction, whether a reward ad for downloads was fully watched.
 */
package com.event;

/**
 * A reward ad for downloads has ended; reward is true when it was watched.
 */
public class AdDownloadEvent {
    private final boolean reward;

    public AdDownloadEvent(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
