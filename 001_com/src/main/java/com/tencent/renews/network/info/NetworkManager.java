/*
 * Holds the most recent NetworkInfo2 in a singleton. init stores the application context, reads
 * the state once, and registers a receiver so that each CONNECTIVITY_ACTION broadcast calls
 * refresh again. refresh builds a new snapshot in three steps: system connectivity flags, then the
 * HTTP proxy from system properties, then each injector. It then swaps the volatile field.
 * Listeners are notified only when the valid, wifi or mobile flags differ from the previous
 * snapshot. Changes to the proxy, headers or status code alone notify nobody. Before init the
 * context is null, so every flag reads false.
 */
package com.tencent.renews.network.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.renews.network.NetSystem;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 持有当前网络信息，refresh 时从系统读取并经各 NetworkInjector 补充；网络变化时（系统连接广播）
 * 重新读取并通知各 NetworkChangeListener
 */
public class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();

    private Context context;
    /**
     * Starts as an empty, not-valid snapshot, so getNetworkInfo never returns null and the first
     * refresh has something to compare against.
     */
    private volatile NetworkInfo2 networkInfo = new NetworkInfo2.Builder().build();
    /**
     * CopyOnWriteArrayList lets refresh iterate while listeners are added or removed. Listeners
     * run on whatever thread calls refresh, which for broadcasts is the main thread.
     */
    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<NetworkChangeListener>();

    public static NetworkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context so that no Activity is held. The given context is used
        // when there is no application context.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        refresh();
        // Every init call registers another receiver, so call init only once.
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(NetworkChangeListener listener) {
        // Null listeners and listeners already in the list are ignored, so each is notified at
        // most once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerListener(NetworkChangeListener listener) {
        addListener(listener);
    }

    public void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public NetworkInfo2 getNetworkInfo() {
        return networkInfo;
    }

    public void refresh() {
        NetworkInfo2.Builder builder = new NetworkInfo2.Builder();
        // Without a context the three flags keep their false defaults.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
            builder.setValid(active != null && active.isConnected());
            builder.setWifi(active != null && active.getType() == ConnectivityManager.TYPE_WIFI);
            builder.setMobile(active != null && active.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        String proxyHost = System.getProperty("http.proxyHost");
        if (!TextUtils.isEmpty(proxyHost)) {
            // The port falls back to 80 when the property is missing or is not a number; "abc"
            // gives 80. createUnresolved avoids a DNS lookup during refresh.
            int port = 80;
            try {
                port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            } catch (NumberFormatException ignored) {
            }
            builder.setProxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, port)));
        }
        // Injectors run in list order after the system fields are set, so they can override those
        // fields.
        List<NetworkInjector> injectors = NetSystem.getNetInterceptors();
        if (injectors != null) {
            for (NetworkInjector injector : injectors) {
                injector.inject(builder);
            }
        }
        NetworkInfo2 oldInfo = networkInfo;
        networkInfo = builder.build();
        // A change from wifi to mobile flips two flags and notifies. A proxy change alone does
        // not.
        if (oldInfo.isValid() != networkInfo.isValid() || oldInfo.isWifi() != networkInfo.isWifi() || oldInfo.isMobile() != networkInfo.isMobile()) {
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged(oldInfo, networkInfo);
            }
        }
    }
}
