/*
 * Reads the active network from the system connectivity service through the module's context, and
 * answers whether the device is connected and whether that connection is Wi-Fi.
 */
package com.tencent.tndownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network, as the download module's decisions need it.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork() {
        Context context = DownloadEnv.getContext();
        // Before DownloadEnv has a context, both checks report no network rather than failing.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Wi-Fi counts only when the active network is also connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
