/*
 * Both getters return the same running Application, which DebugUtils looks up on each call, so
 * neither result is cached here.
 */
package com.tencent.news.utils;

import android.content.Context;

/**
 * The application context.
 */
public class ContextUtils {

    public static Context getContext() {
        return DebugUtils.getContext();
    }

    public static Context getAppContext() {
        return DebugUtils.getAppContext();
    }
}
