/*
 * Works out the HTTP proxy for the active Android network and formats proxy addresses as text.
 * getProxy and isWapNetwork both read the active network's extra info and connection state, match
 * it against four fixed names, and then fall back to the system default proxy host.
 * getProxyAddress and getHostAddress turn a java.net.Proxy into host:port text.
 */
package com.tencent.renews.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

public class NetworkProxy {

    public static Proxy getProxy(Context context) {
        String proxyHost = null;
        String apn = getNetworkExtraInfo(context);
        boolean connected = isNetworkConnected(context);
        // A disconnected or unknown network gives null, not Proxy.NO_PROXY.
        if (apn != null && connected) {
            // Names match case-insensitively, so "CMWAP" is treated like "cmwap"; each of the four
            // names maps to a fixed HTTP proxy address on port 80.
            if (apn.equalsIgnoreCase("cmwap")) {
                proxyHost = "10.0.0.172";
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
            }
            if (apn.equalsIgnoreCase("ctwap")) {
                proxyHost = "10.0.0.200";
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
            }
            if (apn.equalsIgnoreCase("uniwap")) {
                proxyHost = "10.0.0.172";
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
            }
            if (apn.equalsIgnoreCase("3gwap")) {
                proxyHost = "10.0.0.172";
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
            }
            // Any other name uses the system-wide default proxy host and port, when a host is set.
            proxyHost = android.net.Proxy.getDefaultHost();
            if (proxyHost != null && proxyHost.length() > 0) {
                int mProxyPort = android.net.Proxy.getDefaultPort();
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, mProxyPort));
            }
        }
        return null;
    }

    /**
     * A failed service lookup, a null manager, an exception from getActiveNetworkInfo, no active
     * network or no extra info all give "".
     */
    public static String getNetworkExtraInfo(Context context) {
        ConnectivityManager mConnectivityManager;
        try {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable e) {
            return "";
        }
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = null;
            try {
                mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
            }
            if (mNetworkInfo != null && mNetworkInfo.getExtraInfo() != null) {
                return mNetworkInfo.getExtraInfo();
            } else {
                return "";
            }

        } else {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Any exception here, including one from a null manager, is swallowed and reported
                // as not connected; a null context also gives false.
                NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    result = mNetworkInfo.isConnected();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean isWapHost(String host) {
        if (host == null) {
            return false;
        }
        if (host.contains("10.0.0.172") || host.contains("10.0.0.200")) {
            return true;
        }
        return false;
    }

    public static boolean isWapNetwork(Context context) {
        String proxyHost = null;
        String apn = getNetworkExtraInfo(context);
        boolean connected = isNetworkConnected(context);
        if (apn != null && connected) {
            if (apn.equalsIgnoreCase("cmwap")) {
                return true;
            }
            if (apn.equalsIgnoreCase("ctwap")) {
                return true;
            }
            if (apn.equalsIgnoreCase("uniwap")) {
                return true;
            }
            if (apn.equalsIgnoreCase("3gwap")) {
                return true;
            }
            // Unlike getProxy, a system default proxy counts only when its host contains one of
            // the two fixed addresses.
            proxyHost = android.net.Proxy.getDefaultHost();
            if (proxyHost != null && proxyHost.length() > 0) {
                if (proxyHost.contains("10.0.0.172") || proxyHost.contains("10.0.0.200")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getProxyAddress(Proxy proxy) {
        if (proxy == null || proxy == Proxy.NO_PROXY) {
            return "";
        }
        SocketAddress address = proxy.address();
        if (!(address instanceof InetSocketAddress)) {
            throw new IllegalArgumentException("Proxy.address() is not an " + "InetSocketAddress: " + address.getClass());
        }
        InetSocketAddress inetAddress = (InetSocketAddress) address;
        String host = getHostAddress(inetAddress);
        int port = inetAddress.getPort();
        String result = "";
        if (host != null && host.length() > 0 && port >= 0) {
            result = host + ":" + port;
        }
        return result;
    }

    public static String getHostAddress(InetSocketAddress address) {
        InetAddress addr = address.getAddress();
        if (addr == null) {
            // For an unresolved address the host name is returned as given; otherwise the literal
            // IP text.
            return address.getHostName();
        }
        return addr.getHostAddress();
    }

}
