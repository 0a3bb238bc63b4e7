package com.tencent.sigma.patch;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): its request settings. The base URLs are empty
 * until HttpRequest2.loadServerUrls reads the setting sp_hotpatch_server.
 */
class PatchConfig {
    static String readBaseUrl = "";
    static String writeBaseUrl = "";
    static String appVersion = "";
    static String store = "";
    static String referer = "";
    static String userAgent = "";
    static String patchTag = "";
    /** The host's targetSdkVersion, set with appVersion when the patch check starts (PatchCheck). */
    static int targetSdk = 0;
    static boolean debugMode = false;

    static String getAppId() {
        return "";
    }

    static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /** The signed-in user of the host; the stand-in has none. */
    static String getUid(Context context) {
        return "";
    }

    static String getHardware() {
        return Build.HARDWARE;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static String buildQuery(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            try {
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (Exception e) {
                builder.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return builder.toString();
    }

    static boolean hasEnoughSpace(long size) {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getAvailableBytes() > size;
        } catch (Exception e) {
            return false;
        }
    }
}
