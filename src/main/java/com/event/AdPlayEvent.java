/*
 * Carries, in one flag fixed at construction, whether a reward ad before playback was fully
 * watched.
 */
package com.event;

/**
 * A reward ad before playback has ended; reward is true when it was watched.
 */
public class AdPlayEvent {
    private final boolean reward;

    public AdPlayEvent(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
