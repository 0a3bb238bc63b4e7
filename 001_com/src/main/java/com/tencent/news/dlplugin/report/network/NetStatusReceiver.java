/*
 * Keeps a cached network state in two static volatile fields so any thread can read it cheaply.
 * Each broadcast, or a checkNetStatus call, runs a locked refresh that asks ConnectivityManager
 * for the mobile, Wi-Fi and active networks, picks a state and, for mobile, a subtype class. The
 * static queries only read the fields; isAvailable(context, true) and checkNetStatus can force a
 * live refresh on the caller's thread. Until the first refresh both fields hold their default 0,
 * so isAvailable() reports false.
 */
package com.tencent.news.dlplugin.report.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.news.dlplugin.report.utils.Utils;

/**
 * 获取当前的网络状态信息
 */
public class NetStatusReceiver extends BroadcastReceiver {

    /**
     * Written only inside the synchronized refresh and read without locking by the static queries;
     * volatile makes each new value visible to those readers.
     */
    static volatile int networkState; //0无网络,1wifi,2移动网络
    /**
     * Changed only on the mobile and fallback branches, so after a switch to Wi-Fi or no network
     * it keeps the last mobile value.
     */
    static volatile int mobileNetType; //移动网络类型：0未知,2为2G,3其它,4为LTE

    /**
     * With the constructor private, getInstance is the only way to obtain the receiver.
     */
    private NetStatusReceiver() {
    }

    /**
     * 保证网络监听的单利
     */
    private static final class InstanceHolder {

        /**
         * Created on the first getInstance call; class initialisation runs it once even under
         * concurrent callers.
         */
        private static final NetStatusReceiver INSTANCE = new NetStatusReceiver();
    }

    public static NetStatusReceiver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; every broadcast triggers a full re-query.
        refreshNetStatus(context);
    }

    /**
     * Synchronized so a broadcast and a checkNetStatus call cannot interleave their writes. Any
     * exception, for example a null ConnectivityManager, is logged and swallowed, leaving the
     * previous state.
     */
    private synchronized void refreshNetStatus(Context context) {
        try {

            queryNetStatus(context);

        } catch (Exception e) {
            Utils.log("TNTinker.NetStatus", "网络状态接收异常：" + e.getMessage());
        }
    }

    /**
     * 查询当前的网络状态
     * @param context 上下文
     */
    private void queryNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo active = cm.getActiveNetworkInfo();

        boolean isMobile = (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting());
        boolean isWifi = (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting());
        // No network when nothing is active and neither type is up, or when an active network
        // exists but is neither connected nor connecting.
        boolean isNone = (active == null && !isMobile && !isWifi) || (active != null && !active.isConnectedOrConnecting());

        // Wifi wins when both mobile and Wifi report connected.
        if (isMobile && !isWifi) {
            networkState = 2;
            updateMobileType(mobileNetwork);
            Utils.log("TNTinker.NetStatus", "[System]:网络处于移动网络");
        } else if (isWifi) {
            networkState = 1;
            Utils.log("TNTinker.NetStatus", "[System]:网络处于Wifi网络");
        } else if (isNone) {
            networkState = 0;
            Utils.log("TNTinker.NetStatus", "[System]:网络未连接");
        } else {
            // Reached when an active network is up but is neither mobile nor Wi-Fi; it is counted
            // as mobile with class 3.
            networkState = 2;
            mobileNetType = 3;
        }
    }

    /**
     * The listed 2G technologies give 2, LTE gives 4, UNKNOWN or a null argument gives 0, and any
     * other subtype, such as UMTS, gives 3.
     */
    private void updateMobileType(NetworkInfo active) {
        if (null == active) {
            mobileNetType = 0;
            return;
        }

        switch (active.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            mobileNetType = 2;
            break;

        case TelephonyManager.NETWORK_TYPE_LTE:
            mobileNetType = 4;
            break;

        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            mobileNetType = 0;
            break;
        default:
            mobileNetType = 3;
            break;
        }
    }

    /**
     * 网络状态现在是否可用，默认情况从监听的网络状态取，如果没有监听到，实时查询一下
     */
    public static boolean isAvailable(Context context, boolean real) {

        boolean result = (networkState != 0);

        // A cached "available" is trusted; only a cached 0 with real set runs a live query.
        // Example: state 0, real true, Wi-Fi now up, so the state becomes 1 and true is returned.
        if (!real || result) {
            return result;
        }

        return checkNetStatus(context);
    }

    public static boolean isAvailable() {
        return networkState != 0;
    }

    /**
     * 当前网络是否是wifi，采用监听的方式
     */
    public static boolean isWIFI() {
        return networkState == 1;
    }

    /**
     * 当前网络是否是移动，采用监听的方式
     */
    public static boolean isMobile() {
        return networkState == 2;
    }

    /**
     * The refresh runs synchronously on the caller's thread, system service calls included, before
     * the updated state is read.
     */
    public static boolean checkNetStatus(Context context) {
        NetStatusReceiver.getInstance().refreshNetStatus(context);
        return isAvailable();
    }
}
