/*
 * Sets up the plugin runtime: first initialises ServiceManager with the application context, then
 * sets RePlugin's debugger from DebugUtils.isDebug().
 */
package com.tencent.dreamreader.plugin;

import android.content.Context;

import com.qihoo360.replugin.RePlugin;
import com.tencent.news.dlplugin.ServiceManager;
import com.tencent.news.utils.DebugUtils;

public class PluginSystem {

    public static void init(Context appContext) {
        initServiceManager(appContext);
        RePlugin.enableDebugger(appContext, DebugUtils.isDebug());
    }

    private static void initServiceManager(Context appContext) {
        ServiceManager.getInstance().init(appContext);
    }

}
