/*
 * Routes info, warning and error messages to DebugLog. error appends the throwable's stack trace,
 * formatted by android.util.Log, after a newline.
 */
package com.tencent.news.framework.base.common;

import android.util.Log;

import com.tencent.news.log.DebugLog;

/**
 * 日志输出
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        DebugLog.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        DebugLog.warn(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        DebugLog.error(tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    /**
     * Returns the same text that error appends, without logging it.
     */
    public static String stackTraceOf(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
