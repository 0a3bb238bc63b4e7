/*
 * Static accessors over one private SharedPreferences file, COMMON_SP_CONFIG, which is looked up
 * from the Application singleton on every call. Writers take a fresh editor, put a single value
 * and pass it to applyEditor, which applies it asynchronously. Because apply updates the in-memory
 * map at once, a read right after a write sees the new value before it reaches disk. Readers pass
 * a default that is returned while the key is absent. Several flags are only ever written in one
 * direction, so they act as one-shot markers.
 */
package com.tencent.dreamreader.SharePreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.dreamreader.system.Application;

public class CommonPrefs {

    public static SharedPreferences getPrefs() {
        return Application.getInstance().getSharedPreferences("COMMON_SP_CONFIG", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * Public so that other preference classes can reuse it; a null editor is skipped instead of
     * throwing.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Returns 0 while sp_chrome_version is unset; no method in this class writes that key.
     */
    public static int getChromeVersion() {
        return getPrefs().getInt("sp_chrome_version", 0);
    }


    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        applyEditor(editor);
    }

    public static int getIntOrZero(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    /**
     * Gives the same result as getInt with the same arguments.
     */
    public static int getInt2(String key, int def) {
        return getInt(key, def);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        applyEditor(editor);
    }

    public static long getLong(String key, long def) {
        return getPrefs().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        applyEditor(editor);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public static boolean getBoolean2(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static void setPermissionPromptTime(long time) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong("permission_prompt_time", time);
        applyEditor(editor);
    }

    public static long getPermissionPromptTime() {
        SharedPreferences preferences = getPrefs();
        return preferences.getLong("permission_prompt_time", 0);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        applyEditor(editor);
    }


    public static void setNeedSaveNetWorkLog(boolean isOn) {
        putBoolean("need_save_net_work_log", isOn);
    }

    public static boolean isAutoPlay() {
        // Defaults to true, so auto-play counts as on until setAutoPlay(false) has been stored.
        return getBoolean("is_auto_play", true);
    }

    public static void setAutoPlay(boolean isAutoPlay) {
        putBoolean("is_auto_play", isAutoPlay);
    }

    public static void setOpenPushMta(boolean isOpen) {
        putBoolean("is_open_push_mta", isOpen);
    }

    public static int getForceInsertCount() {
        return getInt("force_insert_count", 0);
    }

    public static void resetForceInsertCount() {
        putInt("force_insert_count", 0);
    }

    /**
     * Reads the current count, which is 0 when unset, and writes it back plus one, so the first
     * call stores 1.
     */
    public static void incrementForceInsertCount() {
        putInt("force_insert_count", getForceInsertCount() + 1);
    }

    public static boolean isShowDeleteBgmButton() {
        return getBoolean("is_show_delete_bgm_button", true);
    }

    /**
     * Only ever writes false; nothing in this class sets the flag back to true, so the button
     * stays hidden once this runs.
     */
    public static void hideDeleteBgmButton() {
        putBoolean("is_show_delete_bgm_button", false);
    }

    public static boolean isShowVoiceHelperTutorial() {
        return getBoolean("is_show_voice_helper_turtorial", false);
    }

    /**
     * Only ever writes true; this class offers no way to clear the flag again.
     */
    public static void setShowVoiceHelperTutorial() {
        putBoolean("is_show_voice_helper_turtorial", true);
    }

    public static boolean isBasicTutorialPass() {
        return getBoolean("is_basic_tutorial_pass", false);
    }

    public static void setBasicTutorialPass() {
        putBoolean("is_basic_tutorial_pass", true);
    }

    public static boolean isWantListenTutorialUsed() {
        return getBoolean("is_want_listen_tutorial_used", false);
    }

    public static void setWantListenTutorialUsed() {
        putBoolean("is_want_listen_tutorial_used", true);
    }

    public static boolean isGuidePageShown() {
        return getBoolean("is_guide_page_shown", false);
    }

    /**
     * The Boolean is unboxed with booleanValue, so passing null throws NullPointerException.
     */
    public static void setGuidePageShown(Boolean isGuidePageShown) {
        putBoolean("is_guide_page_shown", isGuidePageShown.booleanValue());
    }

    public static boolean isGuideBackgroundShown() {
        return getBoolean("is_guide_background_shown", false);
    }

    public static void setGuideBackgroundShown() {
        putBoolean("is_guide_background_shown", true);
    }

    /**
     * True while the stored count is 0 or 1; after incrementVoiceHelperTipShowTime has run twice
     * the count is 2 and this returns false.
     */
    public static boolean shouldShowVoiceHelperTip() {
        return getVoiceHelperTipShowTime() < 2;
    }

    private static int getVoiceHelperTipShowTime() {
        return getInt("voice_helper_tip_show_time", 0);
    }

    public static void incrementVoiceHelperTipShowTime() {
        putInt("voice_helper_tip_show_time", getVoiceHelperTipShowTime() + 1);
    }

    public static boolean isBooleanTrue(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Writes to the same file that isBooleanTrue reads, so afterwards isBooleanTrue(key) returns
     * true; nothing here resets it.
     */
    public static void markBooleanTrue(String key) {
        SharedPreferences sharedPreferences = getPrefs();
        sharedPreferences.edit().putBoolean(key, true).apply();
    }

    public static void setSpeedOfAudioPlay(int speed) {
        putInt("speed_of_audio_play_setting", speed);
    }

    public static int getSpeedOfAudioPlay() {
        // Returns 1 until setSpeedOfAudioPlay has stored a value.
        return getInt("speed_of_audio_play_setting", 1);
    }

}
