/*
 * Debounces taps with one static timestamp shared by every caller, so a tap on one button also
 * blocks a tap on another within 500 ms.
 */
package com.other;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickGuard {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last accepted click.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // 0 means no click has been accepted yet. A rejected click does not move lastClickTime, so
        // tapping steadily every 300 ms lets every other tap through.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
