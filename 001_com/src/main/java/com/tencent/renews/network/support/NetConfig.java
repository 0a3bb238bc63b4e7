/*
 * Reads the engine's dump mode and Referer host list from the "sp_net_config" preferences, reading
 * them again on every call.
 */
package com.tencent.renews.network.support;

import com.tencent.renews.network.util.SpWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * HttpUrlEngine 读取的网络配置（"sp_net_config"）
 */
public class NetConfig {

    private static SpWrapper prefs = new SpWrapper("sp_net_config");

    /**
     * 1 时把每个 gzip 响应体存盘
     */
    public static int getDumpMode() {
        return prefs.getInt("dump_mode", 0);
    }

    public static Set<String> getRefererHosts() {
        // Null is passed as the default, so the result is null when the stored list comes back
        // null. Otherwise duplicates collapse in the HashSet.
        List<String> hosts = prefs.getStringList("referer_hosts", null);
        return hosts == null ? null : new HashSet<String>(hosts);
    }
}
