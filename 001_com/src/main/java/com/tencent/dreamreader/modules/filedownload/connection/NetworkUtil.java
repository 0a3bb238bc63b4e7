/*
 * Reports whether an active network exists and is available. A missing connectivity service or no
 * active network yields false, and preferApnUri is not read by this method.
 */
package com.tencent.dreamreader.modules.filedownload.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * 网络检测工具类
 */
public class NetworkUtil {
    private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }
}
