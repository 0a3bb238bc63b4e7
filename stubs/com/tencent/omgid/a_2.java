// Stand-in for the OMG-ID SDK's entry class, which no registry serves; its callers know it only by
// the short name a_2. No id server is here: the omg id and biz id are made once, at random, kept in
// the app's preferences and handed to the init callback with result code 0.
package com.tencent.omgid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {

    private static a_2 instance;

    private static boolean debug;

    private static com.tencent.omgid.exception.a_2 errorListener;

    private static String guestId;

    private static String userId;

    private static String mid;

    private final Context context;

    private final String appId;

    private a_2(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /**
     * Debug logging on or off.
     */
    public static void ʻ(boolean debugEnabled) {
        debug = debugEnabled;
    }

    /**
     * The SDK for this app, made on the first call.
     */
    public static synchronized a_2 ʻ(Context context, String appId, String mid, String extra, String guestId, String userId) {
        if (instance == null) {
            instance = new a_2(context, appId);
        }
        a_2.mid = mid;
        a_2.guestId = guestId;
        a_2.userId = userId;
        return instance;
    }

    /**
     * The listener told of illegal parameters.
     */
    public static void ʻ(com.tencent.omgid.exception.a_2 listener) {
        errorListener = listener;
    }

    /**
     * Sets the guest user id.
     */
    public static void ʻ(String id) {
        guestId = id;
    }

    /**
     * Sets the signed-in user id.
     */
    public static void ʼ(String id) {
        userId = id;
    }

    /**
     * Sets the device's mid.
     */
    public static void ʽ(String id) {
        mid = id;
    }

    /**
     * Hands the ids to the callback.
     */
    public void ʻ(b_2 callback) {
        String omgId;
        String omgBizId;
        synchronized (a_2.class) {
            SharedPreferences prefs = context.getSharedPreferences("com.tencent.omgid", Context.MODE_PRIVATE);
            omgId = prefs.getString("omgid", null);
            if (omgId == null) {
                omgId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("omgid", omgId).apply();
            }
            omgBizId = prefs.getString("omgbizid_" + appId, null);
            if (omgBizId == null) {
                omgBizId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("omgbizid_" + appId, omgBizId).apply();
            }
        }
        if (callback != null) {
            callback.ʻ(0, omgId, omgBizId);
        }
    }
}
