/*
 * Writes the keep-alive module's messages to the Android log. The named events use the fixed tag
 * "KeepAlive", while logMessage uses the caller's tag.
 */
package com.tencent.news.push.alive;

import android.util.Log;

/**
 * The keep-alive module's log.
 */
public class AliveLog {

    private static final String TAG = "KeepAlive";

    /**
     * Important messages go out at info level and the rest at debug level, under the tag the
     * caller passes.
     */
    public static void logMessage(String tag, String msg, boolean important) {
        if (important) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    /**
     * Logs the throwable with its stack trace at error level.
     */
    public static void logError(Throwable e) {
        Log.e(TAG, "keep alive error", e);
    }

    public static void logActivity(String activityName) {
        Log.i(TAG, "hollow activity touched: " + activityName);
    }

    public static void logShow() {
        Log.i(TAG, "show hollow activity");
    }

    public static void logHide() {
        Log.i(TAG, "hide hollow activity");
    }

    public static void logResume() {
        Log.i(TAG, "hollow activity resumed");
    }

    public static void logFinish() {
        Log.i(TAG, "hollow activity finished");
    }

    public static void logIntent(String action) {
        Log.i(TAG, "received: " + action);
    }
}
