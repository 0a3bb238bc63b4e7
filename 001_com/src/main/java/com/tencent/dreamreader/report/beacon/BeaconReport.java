/*
 * A lazily created, synchronized singleton whose trackEvent checks the beacon switch and then
 * writes the event to the debug log.
 */
package com.tencent.dreamreader.report.beacon;

import com.tencent.dreamreader.log.LogUploader;

import java.util.Properties;

/**
 * Passes boss events on to beacon while BeaconManager has beacon reporting on.
 */
public class BeaconReport {
    private static final String TAG = "BeaconReport";
    private static BeaconReport instance;

    private BeaconReport() {
    }

    public static synchronized BeaconReport getInstance() {
        if (instance == null) {
            instance = new BeaconReport();
        }
        return instance;
    }

    public void trackEvent(String eventName, Properties properties) {
        // Nothing is logged while the switch is off; BeaconManager reads the switch as on until it
        // has been set.
        if (!BeaconManager.isBeaconEnabled()) {
            return;
        }
        // Null properties print as {}.
        LogUploader.logDebug(TAG, eventName + " " + (properties == null ? "{}" : properties.toString()));
    }
}
