package com.tencent.news.dlplugin;

import android.util.Log;

import java.util.Map;

/**
 * Reports the events of a plug-in's life (download, install) with its name and version.
 */
public class EventReporter {

    public static void pushEvent(String event, String pluginName, String version) {
        pushEvent(event, pluginName, version, null);
    }

    public static void pushEvent(String event, String pluginName, String version, Map<String, String> extras) {
        Log.i("EventReporter", event + " plugin=" + pluginName + " version=" + version + (extras != null ? " " + extras : ""));
    }
}
