/*
 * Stores device and user identifiers in the private SYSTEM_SP_CONFIG file, and each getter returns
 * the empty string when its value is absent. The IMEI and IMSI setters use commit, so they return
 * only once the write is on disk. The global UUID is generated once and cached. The omg
 * identifiers are saved as MD5 hashes on a background job.
 */
package com.tencent.dreamreader.SharePreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.platform.PlatformUtils;

public class SystemPrefs {

    private static SharedPreferences getPrefs() {
        return Application.getInstance().getSharedPreferences("SYSTEM_SP_CONFIG", Context.MODE_PRIVATE);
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
     * commit blocks the calling thread until the value is on disk, unlike the apply used by the
     * other setters.
     */
    public static void setImei(String imei) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("key_imei", imei);
        editor.commit();
    }

    public static String getImei() {
        return getPrefs().getString("key_imei", "");
    }

    public static void setOriginImei(String imei) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("key_origin_imei", imei);
        applyEditor(editor);
    }

    public static String getOriginImei() {
        return getPrefs().getString("key_origin_imei", "");
    }

    /**
     * Lazily creates the identifier. The first call asks PlatformUtils for a UUID and stores it,
     * and later calls return the stored value, so it stays the same for as long as this file keeps
     * it.
     */
    public static String getGlobalUuid() {
        SharedPreferences prefs = getPrefs();
        String uuid = prefs.getString("global_uuid", "");

        if (uuid == null || uuid.length() == 0) {
            uuid = PlatformUtils.getUuid(Application.getInstance());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("global_uuid", uuid);
            applyEditor(editor);
        }

        return uuid;
    }


    public static void setImsi(String imsi) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("config_imsi", imsi);
        editor.commit();
    }

    public static String getImsi() {
        return getPrefs().getString("config_imsi", "");
    }

    /**
     * Compares the stored values against the new arguments. If either one differs, both are stored
     * as MD5 hashes.
     */
    public static void setOmgIdAndOmgBizId(String omgId, String omgBizId) {
        final SharedPreferences prefs = getPrefs();
        String oldOmgId = prefs.getString("omgid", "");
        String oldOmgBizId = prefs.getString("omgbizid", "");

        if (!oldOmgId.equals(omgId) || !oldOmgBizId.equals(omgBizId)) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("omgid", Md5Utils.md5(omgId));
            editor.putString("omgbizid", Md5Utils.md5(omgBizId));

            // The edits become visible only when the job runs commit, so getOmgId and getOmgBizId
            // can still return the earlier values until then.
            TaskExecutor.execute(new Job("SpPushService#setOmgIdAndOmgBizId") {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }
    }

    public static String getOmgId() {
        return getPrefs().getString("omgid", "");
    }

    public static String getOmgBizId() {
        return getPrefs().getString("omgbizid", "");
    }

    /**
     * Returns 0 while the key is unset; nothing in this class writes it.
     */
    public static int getOpenBuglyNativeCrashReport() {
        return getPrefs().getInt("open_bugly_native_crash_report", 0);
    }
}
