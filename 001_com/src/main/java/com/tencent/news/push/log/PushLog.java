package com.tencent.news.push.log;

import android.util.Log;

/**
 * The push receivers' logging: errors and info go to logcat under the caller's tag.
 */
public class PushLog {

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
