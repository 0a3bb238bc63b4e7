/*
 * Every method reads NetworkManager's current NetworkInfo2. getProxy turns a DIRECT proxy into
 * null, so the other methods test only for null. isWapProxy adds the mobile-network check, and
 * getProxyHost formats the proxy's address.
 */
package com.tencent.renews.network.http.config;

import android.content.Context;

import com.tencent.renews.network.info.NetworkInfo2;
import com.tencent.renews.network.info.NetworkManager;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 当前网络的代理设置
 */
public class ProxyConfig {

    /**
     * 移动网络且设有 HTTP 代理（wap 接入点）
     */
    public static boolean isWapProxy(Context context) {
        NetworkInfo2 info = NetworkManager.getInstance().getNetworkInfo();
        return info.isMobile() && getProxy(context) != null;
    }

    /**
     * 无代理时返回 null
     */
    public static Proxy getProxy(Context context) {
        Proxy proxy = NetworkManager.getInstance().getNetworkInfo().getProxy();
        return proxy == null || proxy.type() == Proxy.Type.DIRECT ? null : proxy;
    }

    public static String getProxyHost(Context context) {
        Proxy proxy = getProxy(context);
        // A proxy whose address is not an InetSocketAddress also gives null.
        if (proxy == null || !(proxy.address() instanceof InetSocketAddress)) {
            return null;
        }
        InetSocketAddress address = (InetSocketAddress) proxy.address();
        // getHostString returns the name or address as given, without a reverse DNS lookup.
        return address.getHostString() + ":" + address.getPort();
    }
}
