/*
 * Asks RebootManager for a reboot when a broadcast arrives and the plugin install count exceeds
 * the start count.
 */
package com.tencent.dreamreader.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReBootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (shouldRestart()) {
            RebootManager.requestReboot(0);
        }
    }

    private static boolean shouldRestart() {
        int pluginStartCount = Application.getInstance().getPluginStartCount();
        int pluginInstallCount = Application.getInstance().getPluginInstallCount();
        // Example: a start count of 2 and an install count of 3 trigger a reboot; with no delegate
        // both are -1, so nothing happens.
        return pluginInstallCount > 0 && pluginInstallCount > pluginStartCount;
    }
}
