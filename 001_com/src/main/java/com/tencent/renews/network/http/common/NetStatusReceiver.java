/*
 * The static queries read NetworkUtils2, NetworkManager's current NetworkInfo2 and NetConfig, and
 * keep no state of their own. The shared instance is stateless as well.
 */
package com.tencent.renews.network.http.common;

import com.tencent.renews.network.info.NetworkInfo2;
import com.tencent.renews.network.info.NetworkManager;
import com.tencent.renews.network.util.NetConfig;
import com.tencent.renews.network.util.NetworkUtils2;

/**
 * 当前网络状态
 */
public class NetStatusReceiver {

    private static final NetStatusReceiver instance = new NetStatusReceiver();

    public static NetStatusReceiver getInstance() {
        return instance;
    }

    public static boolean isAvailable() {
        return NetworkUtils2.isNetworkAvailable();
    }

    /**
     * 网络类型与代理的描述，用于上报
     */
    public static String getNetInfo() {
        NetworkInfo2 info = NetworkManager.getInstance().getNetworkInfo();
        // Checked in order: wifi, then mobile, then any valid network, else "none". A mobile
        // network without a proxy object gives "mobile, proxy=null".
        String type = info.isWifi() ? "wifi" : info.isMobile() ? "mobile" : info.isValid() ? "other" : "none";
        return type + ", proxy=" + info.getProxy();
    }

    public static String getClientIp() {
        return NetConfig.getClientIpV4();
    }
}
