/*
 * Decides whether requests may connect straight to a resolved IP, and records the IPs seen for
 * each host. shouldUseDirectIp combines a static switch, the DNS setting from NetConfig, the
 * current network's state and proxy, connectivity and an environment check; saveHostIp adds IPs to
 * a shared map under a lock.
 */
package com.tencent.renews.network.util;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.tencent.renews.network.NetworkEnvManager;
import com.tencent.renews.network.info.NetworkInfo2;
import com.tencent.renews.network.info.NetworkManager;

import okhttp3.HttpUrl;

public class DirectIpPolicy {
    /**
     * Read once from SwitchConfig when the class loads; any later assignment to this public field
     * changes every following decision.
     */
    public static boolean enabled = SwitchConfig.isCacheEnabled();

    private static Map<String, Set<String>> hostIpSets = new HashMap<String, Set<String>>();

    public static boolean shouldUseDirectIp() {
        boolean isDnsEnabled = NetConfig.isDnsEnabled();
        NetworkInfo2 nwInfo = NetworkManager.getInstance().getNetworkInfo();
        boolean proxyInvalid = nwInfo.isValid();
        boolean hasProxy = nwInfo.getProxy() != Proxy.NO_PROXY;
        boolean connected = NetworkUtils2.isNetworkAvailable();
        // True only when all six conditions hold; for example any proxy other than Proxy.NO_PROXY,
        // or nwInfo.isValid() returning true, gives false.
        return !isNetworkChanged() && enabled && isDnsEnabled && !proxyInvalid && !hasProxy && connected;
    }

    private static boolean isNetworkChanged() {
        // True when the current base URL provider equals the default environment's provider, which
        // makes shouldUseDirectIp return false.
        return NetworkEnvManager.getBaseUrlProvider().equals(NetworkEnvManager.getDefaultEnv().getUrlProvider());
    }

    public static void saveHostIp(HttpUrl httpUrl, String ip) {
        // A null url or one with no path segments stores the ip under an empty host key.
        if (httpUrl == null || CollectionUtils.isCollectionEmpty(httpUrl.pathSegments())) {
            saveHostIp("", ip);
            return;
        }

        String host = httpUrl.host();
        saveHostIp(host, ip);
    }

    /**
     * Synchronized so two callers cannot each create a set for the same host; a repeated IP
     * collapses into the existing HashSet entry.
     */
    private static synchronized void saveHostIp(String host, String ip) {
        Set<String> ips = hostIpSets.get(host);
        if (ips == null) {
            ips = new java.util.HashSet<String>();
            hostIpSets.put(host, ips);
        }
        ips.add(ip);
    }
}
