package com.tencent.news.utils;

import android.util.Log;

/**
 * Logging to logcat; calls without a tag use "LogUtil".
 */
public class LogUtil {

    public static void i(String msg) {
        Log.i("LogUtil", String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
