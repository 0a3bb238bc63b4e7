/*
 * Builds signed request URLs and sets shared HTTP headers for backend calls. buildUrl gathers a
 * version string, a fresh random request id and the device id, has signUrl hash a sorted parameter
 * string that includes a fixed secret, and appends these values plus manufacturer and model as
 * query parameters. Manufacturer and model are read from Build once and kept in static fields.
 */
package com.tencent.news.dlplugin.report.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.news.dlplugin.report.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 构建请求后台的头部信息签名
 */

public class NetworkUtils {

    /**
     * Filled on first use; getManufacturer reads Build again only while this is still empty.
     */
    private static String cachedManufacturer;
    private static String cachedProductType;

    /**
     * Returns "" when url or cgi is empty; cgi is only signed, never appended.
     */
    public static String buildUrl(Context context, String url, String cgi) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cgi)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // SDK level 28 with version name 5.1 gives "28_android_5.1".
        String verName = Build.VERSION.SDK_INT + "_android_" + Utils.versionName(context);

        // New for each call, so every URL carries its own signature; the same id is both signed
        // and sent.
        String qnrid = UUID.randomUUID().toString();
        String imei = Utils.getDevId(context);

        sb.append(url);
        // "a/b" continues with "?devid=", while "a/b?x=1" continues with "&devid=".
        sb.append(url.contains("?") ? "&" : "?");
        sb.append("devid=").append(imei);
        sb.append("&appver=").append(verName);
        sb.append("&qn-sig=").append(signUrl(cgi, verName, imei, qnrid));
        sb.append("&qn-rid=").append(qnrid);
        sb.append("&hw=").append(getManufacturer() + "_" + getProductType());

        Utils.log("buildUrl", "sb" + sb.toString());
        return sb.toString();
    }

    public static String signUrl(String cgi, String ver, String imei, String qnrid) {
        if (TextUtils.isEmpty(cgi)) {
            return "";
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appver", ver);
            params.put("devid", imei);
            params.put("cgi", cgi);
            params.put("qn-rid", qnrid);
            // This entry enters the hash only; buildUrl never appends it to the URL.
            params.put("secret", "SIGN_SECRET_PLACEHOLDER");

            Object[] array = params.keySet().toArray();
            // Sorting fixes the order appver, cgi, devid, qn-rid, secret, giving
            // "appver=V&cgi=C&devid=D&qn-rid=R&secret=S" whatever the HashMap iteration order.
            Arrays.sort(array); //按字母升序排列

            StringBuffer sb = new StringBuffer(120);
            sb.append(array[0]).append("=").append(params.get(array[0]));
            for (int i = 1, length = array.length; i < length; i++) {
                sb.append("&");
                sb.append(array[i]).append("=").append(params.get(array[i]));
            }

            // Bytes come from the platform default charset; the digest is lowercase hex from
            // Utils.toMd5.
            return Utils.toMd5(sb.toString().getBytes());
        } catch (Exception e) {
            // Any failure yields an empty signature instead of an exception.
            return "";
        }
    }

    /**
     * Call before the connection is opened, since HttpURLConnection rejects request properties
     * once connected.
     */
    public static void initConn(Context context, HttpURLConnection conn) {
        conn.setRequestProperty("Referer", "http://referer.example/android/");
        conn.setRequestProperty("User-Agent", URLEncoder.encode("ExampleApp") + Utils.versionCode(context) + "(android)");
        conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
        conn.setUseCaches(false);
    }

    /**
     * 获取手机制造商
     */
    public static String getManufacturer() {
        if (TextUtils.isEmpty(cachedManufacturer)) {
            cachedManufacturer = Build.MANUFACTURER;
        }
        return cachedManufacturer;
    }

    /**
     * 获取手机机型
     */
    public static synchronized String getProductType() {
        // Synchronized, so the model is read and cleaned once even with concurrent callers.
        if (cachedProductType == null) {
            cachedProductType = Build.MODEL;
            // Strips colons, braces, spaces, square brackets and both quote kinds; a model "Ab
            // [1]" becomes "Ab1".
            cachedProductType = cachedProductType.replaceAll("[:{} \\[\\]\"']*", "");
            if (cachedProductType == null) {
                cachedProductType = "";
            }
        }

        return cachedProductType;
    }

}
