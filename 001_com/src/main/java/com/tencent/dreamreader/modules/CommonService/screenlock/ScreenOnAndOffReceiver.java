/*
 * Forwards screen broadcasts to Application: screen-off calls block(), and screen-on or
 * user-present can call unblock(). Any other action is only recorded.
 */
package com.tencent.dreamreader.modules.CommonService.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.dreamreader.system.Application;

public class ScreenOnAndOffReceiver extends BroadcastReceiver {

    private String lastAction = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Overwritten on every broadcast, whatever the action, so it holds the most recent action
        // received.
        lastAction = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
            // On screen-on, unblock runs only while getInstance() is not ready; on
            // user-present it always runs.
            if (!Application.getInstance().isReady)
                Application.unblock();
        } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
            Application.block();
        } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
            Application.unblock();
        }
    }
}
