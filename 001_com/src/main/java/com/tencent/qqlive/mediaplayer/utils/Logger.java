package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

/**
 * Logging of the media player classes to logcat. Levels as the callers use them: 10 error,
 * 20 warning, 30 info, 40 debug, 50 and above verbose. The file name and line are kept in front
 * of the message.
 */
public class Logger {

    public static void log(String file, int line, int level, String tag, String msg, Object... args) {
        String text = msg;
        if (args != null && args.length > 0) {
            try {
                text = String.format(msg, args);
            } catch (RuntimeException e) {
                text = msg;
            }
        }
        text = "[" + file + ":" + line + "] " + text;
        if (level <= 10) {
            Log.e(tag, text);
        } else if (level <= 20) {
            Log.w(tag, text);
        } else if (level <= 30) {
            Log.i(tag, text);
        } else if (level <= 40) {
            Log.d(tag, text);
        } else {
            Log.v(tag, text);
        }
    }

    public static void 日志(String file, int line, int level, String tag, String msg, Object... args) {
        log(file, line, level, tag, msg, args);
    }

    public static void log(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void printException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void printError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
