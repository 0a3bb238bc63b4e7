/*
 * Writes the assist start's errors, with their stack traces, and its finish notice to logcat under
 * the tag "PushAssist".
 */
package com.tencent.news.push.assist.util;

import android.util.Log;

/**
 * The assist start's log.
 */
public class AssistPushLog {

    private static final String TAG = "PushAssist";

    public static void logError(Throwable e) {
        Log.e(TAG, "PushAssist error", e);
    }

    public static void logFinish() {
        Log.i(TAG, "PushAssist empty activity finished");
    }
}
