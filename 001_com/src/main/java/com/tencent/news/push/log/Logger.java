package com.tencent.news.push.log;

import android.util.Log;

/**
 * The push code's logging: errors go to logcat under the caller's tag.
 */
public class Logger {

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
