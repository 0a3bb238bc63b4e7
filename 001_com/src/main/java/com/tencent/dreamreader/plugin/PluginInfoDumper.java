/*
 * Builds a text report of installed RePlugin plugins: a fixed header, then each non-null
 * PluginInfo's toString on its own line.
 */
package com.tencent.dreamreader.plugin;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.util.List;

public class PluginInfoDumper {

    /**
     * Static and synchronized, so concurrent dumps run one at a time on the class lock.
     */
    public static synchronized String dumpPluginInfo() {
        StringBuilder pluginInfosDumpText = new StringBuilder();
        try {
            pluginInfosDumpText.append("\n-----TNReplugin-----\n");
            List<PluginInfo> pluginInfoList = RePlugin.getPluginInfoList();
            if (pluginInfoList != null && pluginInfoList.size() > 0) {
                for (PluginInfo pluginInfo : pluginInfoList) {
                    if (pluginInfo == null) {
                        continue;
                    }
                    pluginInfosDumpText.append("\n" + pluginInfo.toString());
                    pluginInfosDumpText.append("\n");
                }
            }
        } catch (Throwable th) {
        }
        // Any Throwable is swallowed, so the caller gets whatever was appended before it, at least
        // the header.
        return pluginInfosDumpText.toString();

    }
}
