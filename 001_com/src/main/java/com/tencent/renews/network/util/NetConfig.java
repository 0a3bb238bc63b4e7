/*
 * Reads network tuning values, host lists and a stored client IPv4 address from the
 * "sp_net_config" preferences through SpWrapper. Each getter reads again on every call and falls
 * back to its default when the key is absent or holds a value of another type.
 */
package com.tencent.renews.network.util;

import java.util.List;

public class NetConfig {

    /**
     * Created when NetConfig is first used, so NetSystem's context must already be available at
     * that moment.
     */
    private static SpWrapper prefs = new SpWrapper("sp_net_config");// 网络访问配置

    /**
     * 过期dns超时时间配置
     */
    public static long getDnsTimeout() {
        return prefs.getLong("dns_time_out", 10000);
    }

    /**
     * 获取开关值
     */
    public static int getBgpSwitchValue() {
        return prefs.getInt("bgp_switcher_value", 3);
    }

    /**
     * 获取可变化域名
     */
    public static String[] getVariableDomains() {
        // Stored as one ";;"-separated string; a missing or empty value comes back as null.
        List<String> variableDomains = prefs.getStringList("variable_domain_list", null);
        if (variableDomains != null && variableDomains.size() > 0) {
            return variableDomains.toArray(new String[variableDomains.size()]);
        } else {
            // Callers get null rather than an empty array when nothing is configured.
            return null;
        }
    }

    /**
     * 获取是否启用双卡直连
     */
    public static boolean isDualSimDirectIp() {
        // Only a stored 1 enables; 0 or any other number disables, and an absent key counts as
        // enabled.
        return (1 == prefs.getInt("enable_dual_sim_direct_ip", 1));
    }

    /**
     * 是否启用 dns 请求
     */
    public static boolean isDnsEnabled() {
        // Compared as text, so only the string "1" enables; a value saved under another type is
        // removed by SpWrapper and the default "1" applies.
        return "1".equals(prefs.getString("enable_dns", "1"));
    }

    /**
     * imsi
     */
    public static String getImsi() {
        return prefs.getString("imsi", "");
    }

    /**
     * 双卡 返回true 单卡返回 false
     */
    public static boolean isDualCard() {
        return prefs.getBoolean("is_dual_card", false);
    }

    public static int getStableRoute() {
        return prefs.getInt("stable_route", 20);
    }

    /***
     * socket , java 连接延迟配置
     */
    public static long getConnectDelayWait() {
        return prefs.getLong("connect_delay_wait", 4000);
    }

    /**
     * 连接池中最大缓存连接数
     */
    public static int getMaxIdleInPool() {
        return prefs.getInt("max_idle_in_pool", 10);
    }

    /**
     * 连接idle状态存活时间
     */
    public static long getIdleKeepAlive() {
        return prefs.getLong("idle_connect_keep_alive", 80000);
    }

    /**
     * Dns 存活时间
     */
    public static long getDnsExpireTimeout() {
        return prefs.getLong("dns_expire_timeout", 900000);
    }

    /**
     * 获取需要使用sslmask的host列表
     */
    public static List<String> getSslMaskList() {
        // Like the other host lists below, null when the key is missing or empty.
        return prefs.getStringList("enable_ssl_mask", null);
    }

    /**
     * 获取需要ipv6优先的host列表
     */
    public static List<String> getIpv6FirstList() {
        return prefs.getStringList("ipv6_first_list", null);
    }

    /**
     * 获取需要禁用ssl的host列表
     */
    public static List<String> getBlockSslList() {
        return prefs.getStringList("block_ssl_list", null);
    }

    /**
     * 获取需要禁用路由的host列表
     */
    public static List<String> getBlockRouteList() {
        return prefs.getStringList("block_route_list", null);
    }

    /***
     * socket readTimeout
     */
    public static long getSocketReadTimeout() {
        // This and the next two socket timeouts return 0 when not configured.
        return prefs.getLong("socket_read_timeout", 0);
    }

    /***
     * socket wirteTimeout
     */
    public static long getSocketWriteTimeout() {
        return prefs.getLong("socket_write_timeout", 0);
    }

    /***
     * socket connectTimeout
     */
    public static long getSocketConnectTimeout() {
        return prefs.getLong("socket_connect_timeout", 0);
    }

    /**
     * Socket绑定IP
     */
    public static String getSocketBindHost(String ifaceNameKey) {
        // The suffix is appended with no separator, e.g. "wlan0" reads the key
        // "socket_bind_hostwlan0"; null means no bind address is stored.
        String key = "socket_bind_host" + ifaceNameKey;
        return prefs.getString(key, null);
    }

    public static void setClientIpV4(String clientIp) {
        // On API 9 and later SpWrapper uses apply(), so the disk write happens later while
        // getClientIpV4 sees the new value at once.
        prefs.putString("client_ip_v4", clientIp);
    }

    public static String getClientIpV4() {
        // Empty string, not null, when no address has been stored.
        return prefs.getString("client_ip_v4", "");
    }

}
