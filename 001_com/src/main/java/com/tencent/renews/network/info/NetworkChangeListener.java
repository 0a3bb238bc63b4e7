package com.tencent.renews.network.info;

/**
 * Told by NetworkManager when the network changes, with the information before and after.
 */
public interface NetworkChangeListener {
    void onNetworkChanged(NetworkInfo2 oldInfo, NetworkInfo2 newInfo);
}
