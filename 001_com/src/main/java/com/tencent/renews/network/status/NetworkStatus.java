package com.tencent.renews.network.status;

import com.tencent.renews.network.util.NetworkUtils2;

/**
 * The kind of network the device is on, as reports name it.
 */
public class NetworkStatus {

    /**
     * "wifi", "gsm_2g", "gsm_3g" or "gsm_4g"; "gsm" for a mobile network of another generation,
     * "none" without a connection and "other" for any other connected network.
     */
    public static String getNetworkTypeString() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            return "none";
        }
        if (NetworkUtils2.isWifi()) {
            return "wifi";
        }
        if (NetworkUtils2.is2G()) {
            return "gsm_2g";
        }
        if (NetworkUtils2.is3G()) {
            return "gsm_3g";
        }
        if (NetworkUtils2.is4G()) {
            return "gsm_4g";
        }
        if (NetworkUtils2.isMobile()) {
            return "gsm";
        }
        return "other";
    }

    public static boolean isWifi() {
        return NetworkUtils2.isWifi();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkAvailable();
    }
}
