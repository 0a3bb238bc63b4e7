package com.tencent.news.startup.dex;

import android.content.Context;

/**
 * The state of the last code install, kept for the repair run of the next launch.
 */
public class RepairStore {

    public static void saveState(Context context, long initTime, long initTaskVer, int broken) {
        context.getSharedPreferences("sp_repair_store", Context.MODE_PRIVATE).edit()
                .putLong("initTime", initTime)
                .putLong("initTaskVer", initTaskVer)
                .putInt("broken", broken)
                .commit();
    }
}
