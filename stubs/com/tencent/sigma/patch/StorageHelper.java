package com.tencent.sigma.patch;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): where the loader would find the merged patch of each version.
 */
class StorageHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sp_hotpatch_storage", Context.MODE_PRIVATE);
    }

    static void init(Context context) {
        prefs(context);
    }

    static void setVersion(Context context, int version) {
        prefs(context).edit().putInt("version", version).apply();
    }

    static void saveDir(Context context, File dir, int version) {
        prefs(context).edit().putString("dex_dir_" + version, dir == null ? null : dir.getPath()).apply();
    }

    static void saveSoDir(Context context, File dir, int version) {
        prefs(context).edit().putString("so_dir_" + version, dir == null ? null : dir.getPath()).apply();
    }
}
