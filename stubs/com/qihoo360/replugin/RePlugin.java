// Stand-in for the RePlugin plug-in host (com.qihoo360.replugin), which no registry serves: the host's
// entry points. Loading plug-in code is the host's engine, which is not here: nothing is installed,
// so no plug-in is known and none can be uninstalled.
package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class RePlugin {

    public static PluginInfo install(String path) {
        return null;
    }

    public static boolean uninstall(String pluginName) {
        return false;
    }

    public static PluginInfo getPluginInfo(String pluginName) {
        return null;
    }

    public static List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>();
    }

    public static void enableDebugger(Context context, boolean enable) {
    }
}
