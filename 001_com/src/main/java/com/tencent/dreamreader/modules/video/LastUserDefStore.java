/*
 * Keeps a def string in one of two places: a static in-memory field, or the private last_user_def
 * preferences under key def. Both default to the empty string. saveUserDef picks the target, and
 * getLastUserDef reads only the stored copy.
 */
package com.tencent.dreamreader.modules.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.dreamreader.system.Application;
import com.tencent.renews.network.util.NetworkUtils2;

public class LastUserDefStore {
    public static String cachedUserDef = "";

    public static String getLastUserDef() {
        SharedPreferences sharedPreferences = Application.getInstance().getSharedPreferences("last_user_def", Context.MODE_PRIVATE);
        return sharedPreferences.getString("def", "");
    }

    public static void saveLastUserDef(String def) {
        SharedPreferences sharedPreferences = Application.getInstance().getSharedPreferences("last_user_def", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("def", def);
        edit.apply();
    }

    public static String getCachedUserDef() {
        return cachedUserDef;
    }

    public static void setCachedUserDef(String userDef) {
        cachedUserDef = userDef;
    }

    public static void saveUserDef(String userDef, boolean isManuallySet) {
        // On Wi-Fi, a choice that was not set manually stays in memory only. A manual choice, or
        // any choice made off Wi-Fi, is written with apply(), which returns before the write
        // finishes.
        if (NetworkUtils2.isWifi() && !isManuallySet) {
            setCachedUserDef(userDef);
        } else {
            saveLastUserDef(userDef);
        }
    }
}
