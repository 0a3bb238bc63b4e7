/*
 * Holds one resolved IP string and never changes. DnsManager matches these by identity.
 */
package com.tencent.renews.network.http.dns;

/**
 * 一个域名解析出的 IP
 */
public class IpItem {
    private final String ip;

    public IpItem(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
