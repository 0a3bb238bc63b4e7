package com.tencent.news.utils;

import android.content.Context;

/**
 * The application context and whether the build is a debug build.
 */
public class AppUtil {

    public static boolean isDebug() {
        return DebugUtils.isDebug();
    }

    public static Context getContext() {
        return DebugUtils.getContext();
    }

    public static Context getAppContext() {
        return DebugUtils.getAppContext();
    }
}
