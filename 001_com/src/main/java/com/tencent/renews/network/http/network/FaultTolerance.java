/*
 * Keeps one fallback IP in the "sp_net_config" preferences. isSupported tells whether one is
 * stored, and onFailed blanks it, so it is not offered again until something writes a new one.
 */
package com.tencent.renews.network.http.network;

import android.text.TextUtils;

import com.tencent.renews.network.util.SpWrapper;

/**
 * 请求失败时改用预定义 IP；该 IP 也失败后不再使用
 */
public class FaultTolerance {

    private static SpWrapper prefs = new SpWrapper("sp_net_config");

    public static String getPreDefinedIp() {
        return prefs.getString("pre_defined_ip", "");
    }

    public static boolean isSupported(String host) {
        // The host is checked only for emptiness; its value does not affect the answer.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(getPreDefinedIp());
    }

    public static void onFailed() {
        prefs.putString("pre_defined_ip", "");
    }
}
