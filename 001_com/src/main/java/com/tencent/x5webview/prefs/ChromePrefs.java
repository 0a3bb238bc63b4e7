/*
 * Stores the detected engine major version in the application's private "COMMON_SP_CONFIG"
 * preferences, reached through DebugUtils.
 */
package com.tencent.x5webview.prefs;

import android.content.SharedPreferences;

import com.tencent.news.utils.DebugUtils;

public class ChromePrefs {

    private static SharedPreferences getPrefs() {
        return DebugUtils.getApplication().getSharedPreferences("COMMON_SP_CONFIG", android.content.Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Each save opens a fresh editor and applies it asynchronously, overwriting any earlier
     * "sp_chrome_version" value.
     */
    public static void saveChromeVersion(int version) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("sp_chrome_version", version);
        applyEditor(editor);
    }

}
