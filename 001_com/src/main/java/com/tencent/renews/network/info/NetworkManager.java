package com.tencent.renews.network.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.renews.network.NetSystem;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

/**
 * 持有当前网络信息，refresh 时从系统读取并经各 NetworkInjector 补充
 */
public class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();

    private Context context;
    private volatile NetworkInfo2 networkInfo = new NetworkInfo2.Builder().build();

    public static NetworkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        refresh();
    }

    public NetworkInfo2 getNetworkInfo() {
        return networkInfo;
    }

    public void refresh() {
        NetworkInfo2.Builder builder = new NetworkInfo2.Builder();
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
            builder.setValid(active != null && active.isConnected());
            builder.setWifi(active != null && active.getType() == ConnectivityManager.TYPE_WIFI);
            builder.setMobile(active != null && active.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        String proxyHost = System.getProperty("http.proxyHost");
        if (!TextUtils.isEmpty(proxyHost)) {
            int port = 80;
            try {
                port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            } catch (NumberFormatException ignored) {
            }
            builder.setProxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, port)));
        }
        List<NetworkInjector> injectors = NetSystem.getNetInterceptors();
        if (injectors != null) {
            for (NetworkInjector injector : injectors) {
                injector.inject(builder);
            }
        }
        networkInfo = builder.build();
    }
}
