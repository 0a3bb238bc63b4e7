/*
 * Forwards to DebugLog: log at info level and error at error level. Null messages log as "null",
 * and the Throwable form adds a newline and the stack trace.
 */
package com.tencent.news.utils;

import android.util.Log;

import com.tencent.news.log.DebugLog;

/**
 * Logging through DebugLog.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        DebugLog.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable tr) {
        DebugLog.i(tag, String.valueOf(msg) + "\n" + Log.getStackTraceString(tr));
    }

    public static void error(String tag, String msg) {
        DebugLog.error(tag, String.valueOf(msg));
    }
}
