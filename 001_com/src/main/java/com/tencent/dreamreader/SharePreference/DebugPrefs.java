/*
 * Reads debug switches from the private DEBUG_SP_CONFIG file; the Fresco log switch counts as
 * enabled until false is stored under sp_list_fresco_log.
 */
package com.tencent.dreamreader.SharePreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.dreamreader.system.Application;

public class DebugPrefs {

    private static SharedPreferences getDebugPrefs() {
        return Application.getInstance().getSharedPreferences("DEBUG_SP_CONFIG", Context.MODE_PRIVATE);
    }

    public static boolean isFrescoLogEnabled() {
        return getDebugPrefs().getBoolean("sp_list_fresco_log", true);
    }

}
