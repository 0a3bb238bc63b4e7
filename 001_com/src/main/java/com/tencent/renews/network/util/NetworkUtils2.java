/*
 * Answers questions about the active network. Every query goes through current(), which asks
 * ConnectivityManager again through DebugUtils.getContext() and stores the answer in a volatile
 * static. Each result therefore reflects the moment of the call, and correct answers do not depend
 * on init; the initialized flag records only that init ran or was set. The many aliases, such as
 * isAvailable, isConnected, isNetworkConnected and checkNetwork, all end in isNetworkAvailable.
 * The wifi, mobile and generation checks each require a connected network. Every call is a
 * separate system read, so a caller that asks several questions, as NetworkStatus does, can see
 * the network change between them.
 */
package com.tencent.renews.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.news.utils.DebugUtils;

/**
 * The state of the device's active network, read from ConnectivityManager.
 */
public class NetworkUtils2 {

    /**
     * This is the last value read by any thread; concurrent calls overwrite one another.
     */
    private static volatile NetworkInfo activeNetwork;
    private static volatile boolean initialized = false;

    /**
     * Reads the active network again; every check below does so first.
     */
    public static void refreshNetworkStatus() {
        // DebugUtils.getContext() must return non-null, or this throws NullPointerException.
        ConnectivityManager manager = (ConnectivityManager) DebugUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Always reads again before returning, so no caller gets a value older than its own call.
     */
    private static NetworkInfo current() {
        refreshNetworkStatus();
        return activeNetwork;
    }

    /**
     * Reads the active network once at start-up and marks the utility ready.
     */
    public static void init() {
        refreshNetworkStatus();
        setInitialized(true);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Public, so the flag can be changed without a read having happened.
     */
    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = current();
        return info != null && info.isConnected();
    }

    /**
     * The boolean is ignored and the state is always read again, as it is in the other overloads
     * below.
     */
    public static boolean isNetworkAvailable(boolean refresh) {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected(boolean refresh) {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean checkNetwork(boolean refresh) {
        return isNetworkAvailable();
    }

    public static boolean isWifi() {
        NetworkInfo info = current();
        // A Wi-Fi network that is known but not connected gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    public static boolean isMobile() {
        NetworkInfo info = current();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is2G() {
        return mobileGeneration() == 2;
    }

    public static boolean is3G() {
        return mobileGeneration() == 3;
    }

    public static boolean is4G() {
        return mobileGeneration() == 4;
    }

    /**
     * 2, 3 or 4 for a connected mobile network of that generation, else 0.
     */
    private static int mobileGeneration() {
        NetworkInfo info = current();
        // Networks that are not mobile and disconnected networks give 0, so is2G, is3G and is4G
        // all return false.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // HSPAP gives 3 and LTE gives 4. Any subtype not listed gives 0, so for a connected mobile
        // network NetworkStatus falls through to "gsm".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 0;
        }
    }
}
