/*
 * Routes every call to DebugLog at one of four levels (debug, info, warn and error); v and verbose
 * also go to debug. Messages pass through String.valueOf, so a null message logs as "null" instead
 * of failing. The Throwable forms append a newline and the stack trace text. The format forms go
 * through the private format helper, which falls back to the raw pattern on error.
 */
package com.tencent.news.utils;

import android.util.Log;

import com.tencent.news.log.DebugLog;

/**
 * Logging through DebugLog. Calls without a tag use "Log2"; the format forms use String.format.
 */
public class Log2 {

    private static final String TAG = "Log2";

    /**
     * With no arguments the pattern is returned unchanged, so "100%" is logged as written.
     * Example: format("%d jobs", 3) gives "3 jobs". A mismatch such as "%d" with "x" throws
     * IllegalFormatException, a RuntimeException, and the raw pattern is logged instead.
     */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return String.valueOf(format);
        }
    }

    public static void v(String msg) {
        DebugLog.debug(TAG, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        DebugLog.debug(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        DebugLog.debug(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        DebugLog.debug(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        DebugLog.debug(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String format, Object... args) {
        DebugLog.debug(tag, format(format, args));
    }

    public static void i(String msg) {
        DebugLog.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        DebugLog.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        DebugLog.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        DebugLog.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        DebugLog.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable tr) {
        // Log.getStackTraceString gives "" for a null throwable, so in that case the message is
        // followed only by an empty line.
        DebugLog.i(tag, String.valueOf(msg) + "\n" + Log.getStackTraceString(tr));
    }

    public static void logFormat(String tag, String format, Object... args) {
        DebugLog.i(tag, format(format, args));
    }

    public static void w(String tag, String msg) {
        DebugLog.warn(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String format, Object... args) {
        DebugLog.warn(tag, format(format, args));
    }

    public static void e(String tag, String msg) {
        DebugLog.error(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        DebugLog.error(tag, String.valueOf(msg) + "\n" + Log.getStackTraceString(tr));
    }

    public static void error(String tag, String msg) {
        DebugLog.error(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable tr) {
        DebugLog.error(tag, Log.getStackTraceString(tr));
    }
}
