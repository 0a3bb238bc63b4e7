package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;

/**
 * Stand-in for the video SDK's holder of the application context (AppContextHolder).
 * TVK_SDKMgr.initSdk sets it.
 */
public class AppContextHolder {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
