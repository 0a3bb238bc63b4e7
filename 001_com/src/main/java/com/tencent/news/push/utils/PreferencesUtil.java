/*
 * Applies a SharedPreferences editor's changes asynchronously through apply, ignoring a null
 * editor.
 */
package com.tencent.news.push.utils;

import android.content.SharedPreferences;

public class PreferencesUtil {
    
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

}
