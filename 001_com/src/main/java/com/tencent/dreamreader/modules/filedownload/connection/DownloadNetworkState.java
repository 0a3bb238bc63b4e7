/*
 * A broadcast receiver that, on each connectivity-change broadcast, checks whether any network is
 * connected or connecting and passes that boolean to listeners held by weak reference. While
 * checking, it records the kind of the first connected network in networkType: 0 unknown, 1 Wi-Fi,
 * 2 other mobile, 3 2G. The listener list is walked while holding lock.
 */
package com.tencent.dreamreader.modules.filedownload.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测网络状态  (主要用于下载组件  未知0  wifi1  其他移动网络2  2G网络3)
 */
public class DownloadNetworkState extends BroadcastReceiver {
    private static DownloadNetworkState instance = null;
    private Context context = null;
    private String networkName = null;
    private int networkType = 0;
    private List<WeakReference<NetworkChangeListener>> listeners = new ArrayList<WeakReference<NetworkChangeListener>>();
    /**
     * A zero-length array used only as the monitor object for the listener list.
     */
    private final byte[] lock = new byte[0];

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isAvailable);
    }

    @Override
    public void onReceive(Context cont, Intent intent) {
        // compareTo returning 0 means the action string equals CONNECTIVITY_ACTION; any other
        // action is ignored.
        if (intent.getAction().compareTo(ConnectivityManager.CONNECTIVITY_ACTION) == 0) {
            notifyNetworkChanged(isNetworkConnected(cont));
        }
    }

    private void notifyNetworkChanged(boolean isAvailable) {
        synchronized (lock) {
            for (WeakReference<NetworkChangeListener> listenerRef : listeners) {
                // Entries whose listener has been garbage-collected are skipped but stay in the
                // list.
                if (listenerRef != null) {
                    NetworkChangeListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onNetworkChanged(isAvailable);
                    }
                }
            }
        }
    }

    private boolean isNetworkConnected(Context cont) {
        ConnectivityManager mgr = (ConnectivityManager)cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            // With no connectivity service the network counts as available, and networkType keeps
            // its previous value.
            return true;
        } else {
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // The first connected-or-connecting entry decides both the result and
                    // networkType; later entries are not examined.
                    if (info[i].isConnectedOrConnecting()) {
                        resolveNetworkType(info[i]);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private int resolveNetworkType(NetworkInfo info) {
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    // Example: mobile with subtype EDGE stores 3, while mobile with a subtype not
                    // listed here, such as LTE, falls to the default and stores 2.
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        networkType = 0;
                        break;
                    // 2G网络
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = 3;
                        break;
                    default:
                        networkType = 2;
                        break;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkType = 1;
                break;
            // Any type other than mobile or Wi-Fi, Ethernet for instance, is stored as unknown 0.
            default:
                networkType = 0;
                break;
        }

        return networkType;
    }
}
