/*
 * Turns a millisecond count into a clock-style play duration string.
 */
package com.other;

import java.util.Locale;

/**
 * 播放时长格式化
 */
public class TimeFormatter {

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. For example, 65000 gives "01:05".
     */
    public static String format(long millis) {
        // Negative input clamps to 0 and gives "00:00". 3,725,000 gives hours 1, minutes 2 and
        // seconds 5, so "01:02:05".
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
