package com.tencent.odk.client.utils;

import android.util.Log;

/**
 * Log output of the statistics SDK, under one tag.
 */
public class LogUtils {

    private static final String TAG = "odk";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
