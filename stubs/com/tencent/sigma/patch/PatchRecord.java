package com.tencent.sigma.patch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): its record of requests, downloads and merges, kept in shared preferences.
 */
class PatchRecord {

    private static final int MAX_DOWNLOAD_FAILURES = 3;

    private final SharedPreferences prefs;

    PatchRecord(Context context) {
        prefs = context.getSharedPreferences("sp_hotpatch_record", Context.MODE_PRIVATE);
    }

    void saveInfo(PatchInfo info) {
        if (info != null) {
            prefs.edit().putInt("version", info.patchVersion).putString("md5", info.md5).apply();
        }
    }

    boolean isDownloadLimitReached() {
        return prefs.getInt("download_failures", 0) >= MAX_DOWNLOAD_FAILURES;
    }

    void recordDownloadFailure() {
        prefs.edit().putInt("download_failures", prefs.getInt("download_failures", 0) + 1).apply();
    }

    void recordDownloadSuccess() {
        prefs.edit().putInt("download_failures", 0).apply();
    }

    int getMergeCount(Context context) {
        return prefs.getInt("merge_count", 0);
    }

    void recordMergeSuccess() {
        prefs.edit().putInt("merge_count", 0).putBoolean("merge_flag", false).apply();
    }

    boolean isMergeFlagSet(Context context) {
        return prefs.getBoolean("merge_flag", false);
    }

    void setMergeFlag(Context context, boolean flag) {
        prefs.edit().putBoolean("merge_flag", flag).apply();
    }

    long getLastRequestTime(Context context) {
        return prefs.getLong("last_request_time", 0L);
    }

    void setLastRequestTime(Context context, long time) {
        prefs.edit().putLong("last_request_time", time).apply();
    }

    void resetRecord() {
        prefs.edit().remove("download_failures").remove("merge_count").apply();
    }
}
