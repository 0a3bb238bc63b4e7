/*
 * Produces a device identifier that is cached in a static field and persisted in shared
 * preferences. The first lookup reads a stored value; if there is none, it hashes ANDROID_ID, else
 * the telephony device ID, else a random UUID with MD5 and stores the result. If loading throws,
 * the empty string becomes the result for the rest of the process.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class OpenUDID {

    private static String openUDID;
    public static final String PREF_KEY = "openudid";
    public static final String PREFS_NAME = "openudid_prefs";
    public static final String TAG = "OpenUDID";

    private static void loadOpenUDID() {
        Context context = Utils.CONTEXT;
        // Without a context, openUDID stays null, so getOpenUDIDInContext returns null and tries
        // again on its next call.
        if (context == null) {
            return;
        }
        Context otherContext = null;
        try {
            // Tries to use the preferences of package "net.openudid.android" so the value can be
            // shared; if that context cannot be created, the app's own preferences are used
            // instead.
            otherContext = context.createPackageContext("net.openudid.android", Context.CONTEXT_IGNORE_SECURITY);
        } catch (Throwable localException) {
            otherContext = context;
        }
        SharedPreferences openUDIDPreferences = otherContext.getSharedPreferences("openudid_prefs",
                Context.MODE_PRIVATE);
        String udid = openUDIDPreferences.getString("openudid", null);
        if (udid == null) {
            // The generated value is written back so that later loads, and any reader of the same
            // preferences, get the same id.
            generateOpenUDID(otherContext);

            SharedPreferences.Editor editor = openUDIDPreferences.edit();
            editor.putString("openudid", openUDID);
            Utils.commitSp(editor);
        } else {
            openUDID = udid;
        }
    }

    public static String getOpenUDIDInContext() {
        if (openUDID == null) {
            try {
                loadOpenUDID();
            } catch (Throwable localException) {
                // The empty string is non-null, so a failed load is never retried.
                openUDID = "";
            }

        }
        return openUDID;
    }

    private static void generateOpenUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String curOpenUDID = null;
        // ANDROID_ID is used only when it is longer than 14 characters and is not the one excluded
        // fixed value; it gets the "ANDROID:" prefix before hashing.
        if ((androidId != null) && (androidId.length() > 14)
                && (!androidId.equals("9774d56d682e549c"))) {
            curOpenUDID = androidId;
        }
        if (curOpenUDID != null) {
            openUDID = Utils.toMd5("ANDROID:" + curOpenUDID);
        } else {
            openUDID = null;

            initFromImei(context);
            if (openUDID == null) {
                openUDID = Utils.toMd5(Utils.getUUID());
            }
        }
    }

    private static void initFromImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String udid = telephonyManager.getDeviceId();
            // Device IDs beginning with "000" are rejected. Any exception, including a failed
            // getDeviceId call or an ID shorter than three characters, is swallowed and leaves
            // openUDID null, so the UUID fallback applies.
            if ((udid != null) && (!udid.substring(0, 3).equals("000"))) {
                openUDID = Utils.toMd5("IMEI:" + udid);
            }
        } catch (Throwable localException1) {
        }
    }

}
