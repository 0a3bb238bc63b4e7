/*
 * Keeps the phone memory value in the private DEVICE_SP_CONFIG file, written through apply and
 * read back with a default of 0.
 */
package com.tencent.dreamreader.SharePreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.dreamreader.system.Application;

public class DevicePrefs {

    private static SharedPreferences getPrefs() {
        return Application.getInstance().getSharedPreferences("DEVICE_SP_CONFIG", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * apply updates memory at once, so getPhoneMemory sees the new value before it is on disk.
     */
    public static void setPhoneMemory(long phoneMem) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong("config_phone_mem", phoneMem);
        applyEditor(editor);
    }

    /**
     * Returns 0 until setPhoneMemory has run at least once.
     */
    public static long getPhoneMemory() {
        return getPrefs().getLong("config_phone_mem", 0);
    }
}
