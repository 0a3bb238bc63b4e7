package com.tencent.dreamreader.components.slidingout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the sliding settings of a tab page when the debug settings change them
 * ("com.tencent.reading.slidingconfigchange").
 */
public class SlidingConfigReceiver extends BroadcastReceiver {

    private final SlidingBaseTabActivity activity;

    public SlidingConfigReceiver(SlidingBaseTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tencent.reading.slidingconfigchange".equals(intent.getAction())) {
            activity.applyPreferences();
        }
    }
}
