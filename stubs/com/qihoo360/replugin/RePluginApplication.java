// Stand-in for the RePlugin plug-in host (com.qihoo360.replugin), which no registry serves: the base
// class of the app's Application. Without the host it is a plain Application: ʻ(Context) attaches
// the base context alone, as attachBaseContext does.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

    /**
     * Set by the subclass before attaching: true when the host is attached with the base context,
     * false when only the base context is.
     */
    protected boolean ʻ;

    protected void ʻ(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    protected boolean isPluginEnabled() {
        return true;
    }

    protected RePluginConfig createPluginConfig() {
        return new RePluginConfig();
    }

    protected RePluginEventCallbacks createPluginCallbacks() {
        return new RePluginEventCallbacks(this);
    }
}
