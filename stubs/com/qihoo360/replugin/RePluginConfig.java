// Stand-in for the RePlugin plug-in host (com.qihoo360.replugin), which no registry serves: the host's
// settings, made by the app's createPluginConfig.
package com.qihoo360.replugin;

public class RePluginConfig {

    private boolean verifySign;

    /**
     * Whether the host checks a plug-in's signature before it installs it.
     */
    public void setVerifySign(boolean verifySign) {
        this.verifySign = verifySign;
    }
}
