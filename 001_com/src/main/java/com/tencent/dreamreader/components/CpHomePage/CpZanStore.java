/*
 * Keeps per-user like flags for items in a private SharedPreferences file. Each flag is keyed by
 * the logged-in user id, the cp id and the item id, so different accounts on one device keep
 * separate flags.
 */
package com.tencent.dreamreader.components.CpHomePage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.system.Application;

public class CpZanStore {

    private static SharedPreferences getPrefs() {

        return Application.getInstance().getSharedPreferences("cp_zan", Context.MODE_PRIVATE);
    }

    public static void setZan(String cpId,
                              final String itemId) {
        saveZan(cpId, itemId, true);
    }

    public static void clearZan(String cpId,
                                final String itemId) {
        saveZan(cpId, itemId, false);
    }

    private static void saveZan(String cpId,
                                final String itemId,
                                final boolean isZan) {
        // Key example: user "u1", cp "c2" and item "i3" give "u1_c2_i3". Clearing writes 0 rather
        // than removing the entry.
        String key = LoginManager.LoginBinder.getUserId() + "_" + cpId + "_" + itemId;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, isZan ? 1 : 0);
        editor.apply();
    }

    public static boolean isZan(String cpId,
                                final String itemId) {
        String key = LoginManager.LoginBinder.getUserId() + "_" + cpId + "_" + itemId;
        // A missing key reads as 0, so an item that was never liked reports false.
        int zanCount = getPrefs().getInt(key, 0);
        return zanCount > 0;
    }

}
