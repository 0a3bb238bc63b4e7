package com.tencent.sigma.patch;

import android.util.Log;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): its logger, written to the Android log.
 */
class Logger {

    static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
