/*
 * Returns whether to use direct IP, as DirectIpPolicy decides.
 */
package com.tencent.renews.network.http.config;

import com.tencent.renews.network.util.DirectIpPolicy;

/**
 * 是否走 IP 直连
 */
public class DirectIpConfig {

    public static boolean isEnabled() {
        return DirectIpPolicy.shouldUseDirectIp();
    }
}
