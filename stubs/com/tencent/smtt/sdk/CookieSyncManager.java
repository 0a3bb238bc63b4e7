// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.CookieSyncManager), not taken from a registry:
// hands each call on to android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private final android.webkit.CookieSyncManager syncManager;

    private CookieSyncManager(android.webkit.CookieSyncManager syncManager) {
        this.syncManager = syncManager;
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
        }
        return instance;
    }

    /** Like android.webkit's, this throws IllegalStateException before createInstance. */
    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            instance = new CookieSyncManager(android.webkit.CookieSyncManager.getInstance());
        }
        return instance;
    }

    public void sync() {
        syncManager.sync();
    }

    public void stopSync() {
        syncManager.stopSync();
    }
}
