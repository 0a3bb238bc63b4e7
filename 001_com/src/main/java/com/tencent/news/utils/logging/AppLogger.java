/*
 * One shared instance, reached through getInstance, writes info-level messages to Logcat under a
 * fixed tag.
 */
package com.tencent.news.utils.logging;

import android.util.Log;

/**
 * The app's shared logger.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }
}
