/*
 * Reads and writes strings in one preferences file opened with the private and multi-process
 * flags; Utils keeps its generated device id here.
 */
package com.tencent.news.dlplugin.report.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SpReport {
    public static final String KEY_DEV_ID = "devId";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("tn-sp-report", Context.MODE_PRIVATE |  Context.MODE_MULTI_PROCESS);
    }

    public static void putString(Context ctx, String key, String value) {
        Context context = ctx;
        // A null or empty key throws NullPointerException before the file is opened; getString
        // checks the same way.
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("SpReport key cannot be null");
        }
        // commit writes synchronously and blocks the calling thread until the write finishes.
        getPrefs(context).edit().putString(key, value).commit();
    }


    public static String getString(Context ctx, String key, String defValue) {
        Context context = ctx;
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("SpReport key cannot be null");
        }
        // Returns defValue when the key was never stored.
        return getPrefs(context).getString(key, defValue);
    }
}
