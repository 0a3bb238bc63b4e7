/*
 * Sends tagged messages to logcat at debug, warn or error level, but only while MainHandler
 * reports debug mode; otherwise each call returns without logging.
 */
package com.tencent.news.log;

import android.util.Log;

import com.tencent.news.task.handler.MainHandler;

/**
 * 记录log
 */
public class DebugLog {

    private static boolean isEnabled() {
        return MainHandler.getInstance().isDebug();
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }


    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Goes through debug, so these messages land at Log.d level rather than Log.i.
     */
    public static void i(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (isEnabled()) {
            Log.e(tag, msg);
        }
    }

}
