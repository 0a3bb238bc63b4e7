/*
 * Stores the current wall-clock time when called, and later reports whether that stored time lies
 * within a fixed window before now, using the private sp_mobile_network_play file.
 */
package com.tencent.dreamreader.SharePreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.dreamreader.system.Application;

public class MobileNetworkPrefs {

    public static void recordMobileNetworkPlayTime() {
        SharedPreferences prefs = Application.getInstance().getSharedPreferences("sp_mobile_network_play", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sp_mobile_network_play_time_millis", System.currentTimeMillis());
        // Only the null check and apply from CommonPrefs are used; the editor still belongs to
        // sp_mobile_network_play.
        CommonPrefs.applyEditor(editor);
    }

    public static boolean isWithinMobileNetworkPlayWindow() {
        SharedPreferences prefs = Application.getInstance().getSharedPreferences("sp_mobile_network_play", Context.MODE_PRIVATE);
        // With nothing recorded, the default 0 makes the difference the whole epoch time, so the
        // result is false. A time recorded 23 hours ago gives 82,800,000 ms, which is inside the
        // window; 25 hours gives 90,000,000, which is outside.
        long lastMobileNetworkPlayTime = prefs.getLong("sp_mobile_network_play_time_millis", 0l);
        // one day
        return (System.currentTimeMillis() - lastMobileNetworkPlayTime) <= 86400000L;
    }

}
