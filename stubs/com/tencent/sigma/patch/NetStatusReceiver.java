package com.tencent.sigma.patch;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the network type sent with a request. The stand-in watches no network and reports it
 * as unknown.
 */
class NetStatusReceiver {

    static String getNetworkType() {
        return "unknown";
    }
}
