package com.tencent.news.framework.base.common;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static String stackTraceOf(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
