package com.tencent.renews.network.netstatus

/**
 * The name under which the channel data module checks the network.
 */
typealias NetworkUtil = com.tencent.renews.network.util.NetworkUtils2
