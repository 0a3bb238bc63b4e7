package com.tencent.news.utils;

/**
 * App-wide switches.
 */
public class AppUtils {

    public static boolean isDebug() {
        return DebugUtils.isDebug();
    }

    /**
     * The debug settings broadcast their changes (e.g. the sliding settings) in debug builds only.
     */
    public static boolean isConfigBroadcastEnabled() {
        return DebugUtils.isDebug();
    }
}
