package com.tencent.qqlive.mediaplayer.network;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for part of the video SDK (network.NetworkMonitor): keeps the listeners for access-point changes. The stand-in
 * watches no network, so it never calls them.
 */
public class NetworkMonitor {

    private static final NetworkMonitor instance = new NetworkMonitor();

    private final CopyOnWriteArrayList<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void addListener(NetworkChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface NetworkChangeListener {
        void onApnChanged(APN apn);

        void onApnSwitched(APN fromApn, APN toApn);

        void onApnLost(APN apn);
    }
}
