// Stand-in for the RePlugin plug-in host (com.qihoo360.replugin), which no registry serves: the events of
// installing and loading plug-ins, which the app overrides. Without the host none of them fires.
// Their callers know them only by short names: ʻ(path, result) an install failed, ʻ(info) an
// install succeeded, ʼ(info) a plug-in's services are to be registered, ʽ(info) unregistered.
package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

public class RePluginEventCallbacks {

    private final Context context;

    public RePluginEventCallbacks(Context context) {
        this.context = context;
    }

    public void ʻ(String path, InstallResult result) {
    }

    public void ʻ(PluginInfo info) {
    }

    public void ʼ(PluginInfo info) {
    }

    public void ʽ(PluginInfo info) {
    }

    public enum InstallResult {
    }
}
