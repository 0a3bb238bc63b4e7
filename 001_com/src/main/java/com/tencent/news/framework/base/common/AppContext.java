/*
 * Returns the Application through DebugUtils.getApplication, adding nothing of its own.
 */
package com.tencent.news.framework.base.common;

import android.app.Application;

import com.tencent.news.utils.DebugUtils;

/**
 * 应用上下文
 */
public class AppContext {

    public static Application get() {
        return DebugUtils.getApplication();
    }
}
