/*
 * Logging and parsing helpers for the proxy code. logProxy hands messages to a registered
 * ProxyLogger when there is one. Otherwise it formats them itself and sends them to the player's
 * Logger and to logcat through printLog.
 */
package com.tencent.httpproxy.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.logger.ProxyLogger;
import com.tencent.qqlive.mediaplayer.utils.Logger;

public class ProxyUtils {

    private static ProxyLogger logger;

    public static boolean enabled = true;

    public static ProxyLogger getLogger() {
        return logger;
    }

    public static void logProxy(String fileName, int line, final int level, String tag, String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }
        String filePath = TextUtils.isEmpty(fileName) ? "proxy_default_name" : fileName;
        String fileTag = TextUtils.isEmpty(tag) ? "proxy_default_tag" : tag;

        if (logger == null) {
            String logcontent;
            try {
                StringBuffer buf = new StringBuffer();
                buf.append("[");
                buf.append(filePath);
                buf.append(":");
                buf.append(Integer.toString(line));
                buf.append("]");
                buf.append(" ");
                buf.append(content);
                logcontent = buf.toString();

                Logger.log("Utils.java", 0, 40, "downloadProxy", logcontent);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while formatting or calling Logger returns here, so nothing reaches
                // logcat.
                return;
            }
            printLog(Log.DEBUG, fileTag, logcontent);
        } else {
            logger.log(filePath, line, level, fileTag, content);
        }
    }

    /**
     * Only DEBUG, INFO, WARN and ERROR print; VERBOSE, ASSERT or any other value is ignored.
     */
    public static void printLog(final int level, String tag, String content) {
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, content);
                break;
            case Log.INFO:
                Log.i(tag, content);
                break;
            case Log.WARN:
                Log.w(tag, content);
                break;
            case Log.ERROR:
                Log.e(tag, content);
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty input gives def. Unparsable or out-of-range text such as "abc" or "3000000000"
     * is logged as an error and also gives def.
     */
    public static int parseIntOrDefault(String s, int def) {
        int value;
        try {
            if (TextUtils.isEmpty(s)) {
                value = def;
            } else {
                value = Integer.parseInt(s);
            }
            return value;
        } catch (NumberFormatException e) {
            logProxy("Utils.java", 0, Log.ERROR, "downloadProxy", e.toString());
            return def;
        }
    }

    /**
     * Returns "" for null input or when decoding throws.
     */
    public static String bytesToUtf8(byte[] bytes) {
        String ret = "";

        if (bytes == null) {
            return ret;
        }

        try {
            ret = new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
