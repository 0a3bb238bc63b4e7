package com.tencent.news.utils;

import com.tencent.news.log.DebugLog;

/**
 * Logging through DebugLog; calls without a tag use "LogUtil".
 */
public class LogUtil {

    public static void i(String msg) {
        DebugLog.i("LogUtil", String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        DebugLog.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        DebugLog.debug(tag, String.valueOf(msg));
    }
}
