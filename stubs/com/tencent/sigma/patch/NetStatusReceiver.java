package com.tencent.sigma.patch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the network type sent with a request, read from
 * the device's active network (ConnectivityManager): "wifi", "mobile" (any other type), or "none" without one.
 */
class NetStatusReceiver {

    /** The host's context, set when the patch check starts. */
    static Context context;

    static String getNetworkType() {
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
