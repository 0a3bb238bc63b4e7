package com.tencent.sigma.patch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the state of a running merge. Status 0 is none, 1 running, 2 succeeded.
 */
class MergeStatusStore {

    private final SharedPreferences prefs;
    private PatchInfo patchInfo;
    private PatchRecord patchRecord;
    private PathManager pathManager;
    private HotPatchManager.PatchListener listener;
    private MergeManager mergeManager;

    MergeStatusStore(Context context) {
        prefs = context.getSharedPreferences("sp_hotpatch_merge", Context.MODE_PRIVATE);
    }

    void init(PatchInfo patchInfo, PatchRecord patchRecord, PathManager pathManager, HotPatchManager.PatchListener listener, MergeManager mergeManager) {
        this.patchInfo = patchInfo;
        this.patchRecord = patchRecord;
        this.pathManager = pathManager;
        this.listener = listener;
        this.mergeManager = mergeManager;
    }

    void start() {
        prefs.edit().putInt("status", 1).apply();
    }

    int getStatus() {
        return prefs.getInt("status", 0);
    }

    void markSucceeded() {
        prefs.edit().putInt("status", 2).apply();
    }
}
