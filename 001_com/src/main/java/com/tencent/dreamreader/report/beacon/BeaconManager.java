package com.tencent.dreamreader.report.beacon;

import com.tencent.dreamreader.SharePreference.CommonPrefs;

/**
 * Holds the beacon report switch, which the remote config sets, and the device's qimei.
 */
public class BeaconManager {
    private static final String KEY_BEACON_ENABLED = "beacon_enabled";
    private static BeaconManager instance;

    private String qimei = "";

    private BeaconManager() {
    }

    public static synchronized BeaconManager getInstance() {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    /**
     * 1 turns beacon reporting on, any other value turns it off.
     */
    public static void setBeaconEnabled(int enabled) {
        CommonPrefs.putBoolean(KEY_BEACON_ENABLED, enabled == 1);
    }

    public static boolean isBeaconEnabled() {
        return CommonPrefs.getBoolean(KEY_BEACON_ENABLED, true);
    }

    public String getQimei() {
        return qimei;
    }
}
