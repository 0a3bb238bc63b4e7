/*
 * Reads the engine's connection toggles from the same "sp_net_config" store as NetConfig and
 * FaultTolerance, through SpWrapper on every call. Defaults apply when a key is absent: system
 * connection true, chuck and domain interception false, and no domains.
 */
package com.tencent.renews.network.support;

import com.tencent.renews.network.util.SpWrapper;

/**
 * HttpUrlEngine 的连接设置（"sp_net_config"）
 */
public class NetSettings {

    private static SpWrapper prefs = new SpWrapper("sp_net_config");

    public static boolean useSystemConnection() {
        return prefs.getBoolean("use_system_connection", true);
    }

    public static boolean isChuckEnabled() {
        return prefs.getBoolean("chuck_enabled", false);
    }

    public static boolean isDomainInterceptEnabled() {
        return prefs.getBoolean("domain_intercept_enabled", false);
    }

    public static String getInterceptDomains() {
        return prefs.getString("intercept_domains", "");
    }
}
