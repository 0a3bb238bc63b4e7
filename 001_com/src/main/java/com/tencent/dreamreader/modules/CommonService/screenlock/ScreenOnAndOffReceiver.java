package com.tencent.dreamreader.modules.CommonService.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.dreamreader.system.Application;

/**
 * Each broadcast only triggers static calls on Application, so this receiver keeps no state except
 * the last action seen.
 */
public class ScreenOnAndOffReceiver extends BroadcastReceiver {

    private String lastAction = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastAction = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
            // On screen-on, isExtractError runs only while getInstance() is not ready; on
            // user-present it always runs.
            if (!Application.getInstance().isReady)
                Application.isExtractError();
        } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
            Application.waitForExtraction();
        } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
            Application.isExtractError();
        }
    }
}
