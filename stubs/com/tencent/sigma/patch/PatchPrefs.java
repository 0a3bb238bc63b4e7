package com.tencent.sigma.patch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the patch states it keeps in shared preferences.
 */
class PatchPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sp_hotpatch", Context.MODE_PRIVATE);
    }

    static int getPatchVersion(Context context) {
        return prefs(context).getInt("patch_version", 0);
    }

    static void setPatchVersion(Context context, int version) {
        prefs(context).edit().putInt("patch_version", version).apply();
    }

    static int getStatus(Context context, int version) {
        return prefs(context).getInt("status_" + version, 0);
    }

    static void savePatchFlag(Context context, int version, String extra) {
        prefs(context).edit().putString("patch_flag_" + version, extra).apply();
    }

    static int getDexState(Context context) {
        return prefs(context).getInt("dex_state", -1);
    }

    static void setDexState(Context context, int state) {
        prefs(context).edit().putInt("dex_state", state).apply();
    }

    static int getMergeState(Context context) {
        return prefs(context).getInt("merge_state", -1);
    }

    static void setMergeState(Context context, int state) {
        prefs(context).edit().putInt("merge_state", state).apply();
    }

    static boolean isMarked(Context context) {
        return prefs(context).getBoolean("marked", false);
    }

    static void setMarked(Context context, boolean marked) {
        prefs(context).edit().putBoolean("marked", marked).apply();
    }

    static void setPatchInfo(Context context, String version, String versionName) {
        prefs(context).edit().putString("patch_info_version", version).putString("patch_info_name", versionName).apply();
    }

    static void setPatchTag(Context context, String tag) {
        prefs(context).edit().putString("patch_tag", tag).apply();
    }

    static void setPatchTagDone(Context context) {
        prefs(context).edit().putBoolean("patch_tag_done", true).apply();
    }
}
