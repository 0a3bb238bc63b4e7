/*
 * Resolves a host name to an IpItem for direct-IP connections. A host's last IP recorded with
 * markSuccess is reused; otherwise a fresh system lookup runs. markFailed drops the cached IP, and
 * report only logs.
 */
package com.tencent.renews.network.http.dns;

import android.util.Log;

import com.tencent.renews.network.util.NetLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IP 直连用的解析：优先用上次成功的 IP，失败的 IP 不再复用
 */
public class DnsManager {

    private static final DnsManager instance = new DnsManager();

    /**
     * Maps each host to the last IP that worked for it. ConcurrentHashMap rejects null keys, so
     * host must not be null for resolve, and the mark methods skip null.
     */
    private final ConcurrentHashMap<String, IpItem> goodIps = new ConcurrentHashMap<String, IpItem>();

    public static DnsManager getInstance() {
        return instance;
    }

    public IpItem resolve(String host) throws UnknownHostException {
        IpItem item = goodIps.get(host);
        if (item != null) {
            return item;
        }
        // On a cache miss, only the first address that getByName returns is used. It is not cached
        // until the caller passes it to markSuccess.
        return new IpItem(InetAddress.getByName(host).getHostAddress());
    }

    public void markSuccess(String host, IpItem item) {
        if (host != null && item != null) {
            goodIps.put(host, item);
        }
    }

    public void markFailed(String host, IpItem item) {
        if (host != null && item != null) {
            // The two-argument remove deletes only while the host still maps to this same item.
            // IpItem has no equals, so this compares identity, and a newer success stored by
            // another request is kept.
            goodIps.remove(host, item);
        }
    }

    public void report(String host, IpItem item) {
        NetLog.log(Log.INFO, "DnsManager", "direct ip %s for %s", item == null ? null : item.getIp(), host);
    }
}
