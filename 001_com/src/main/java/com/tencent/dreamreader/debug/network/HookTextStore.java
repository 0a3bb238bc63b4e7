package com.tencent.dreamreader.debug.network;

import com.tencent.dreamreader.SharePreference.CommonPrefs;

/**
 * The interface names chosen on the hook debug screen, newline-separated, kept across launches.
 */
public class HookTextStore {
    private static final String KEY_HOOK_TEXT = "debug_hook_text";

    public static String getText() {
        return CommonPrefs.getString(KEY_HOOK_TEXT, "");
    }

    public static void setText(String text) {
        CommonPrefs.putString(KEY_HOOK_TEXT, text);
    }
}
