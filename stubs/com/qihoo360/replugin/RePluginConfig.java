// Stand-in for the RePlugin plug-in host (com.qihoo360.replugin), which no registry serves: the host's
// settings, made by the app's createPluginConfig.
package com.qihoo360.replugin;

public class RePluginConfig {

    private boolean ʻ;

    /**
     * The one switch the app sets; its callers know it only by this short name.
     */
    public void ʻ(boolean value) {
        this.ʻ = value;
    }
}
