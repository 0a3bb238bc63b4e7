package com.tencent.renews.network.state;

import com.tencent.renews.network.status.NetworkStatus;

/**
 * The network state as a report value.
 */
public class NetworkInfo {

    /**
     * The network type string of NetworkStatus ("wifi", "gsm_4g", "none", ...).
     */
    public static String getNetworkState() {
        return NetworkStatus.getNetworkTypeString();
    }
}
