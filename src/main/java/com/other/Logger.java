/*
 * Sends messages to logcat under one fixed tag: log at info level, debug at debug level.
 */
package com.other;

import android.util.Log;

/**日志**/
public final class Logger {

    private static final String TAG = "dragon";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
