package com.tencent.ads.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the ad SDK's helper class (Utils): the context and screen figures initParams
 * records, and the small conversions the ad code calls. The stand-in keeps no user data.
 */
public class Utils {

    public static Context CONTEXT;
    public static float sDensity = 1f;
    public static int sWidth;
    public static int sHeight;
    public static int sDpi = DisplayMetrics.DENSITY_DEFAULT;

    public static void initParams(Context context) {
        if (context == null) {
            return;
        }
        CONTEXT = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDensity = metrics.density;
        sWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        sHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        sDpi = metrics.densityDpi;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * sDensity);
    }

    public static int getScreenOrientation(Context context) {
        if (context == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isInMultiWindowMode(Context context) {
        return Build.VERSION.SDK_INT >= 24 && context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static void commitSp(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

    public static String toMd5(String text) {
        if (text == null) {
            return null;
        }
        return DigestUtils.md5Hex(text);
    }

    public static String toHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                builder.append(separator);
            }
            builder.append(String.format("%02x", bytes[i] & 0xff));
        }
        return builder.toString();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static String getValueFromLink(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The user data the SDK would attach to a request; this stand-in has none. */
    public static String getUserData(String requestId) {
        return "";
    }

    /** Whether rich-media (H5/MRAID) ads can run; this build carries no MRAID engine. */
    public static boolean isH5Supported() {
        return false;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String formatTime(int seconds) {
        return String.valueOf(seconds);
    }

    public static void unignoreableException(String message, Throwable throwable) {
        Log.e("TAD_V_Utils", message, throwable);
    }

    public static void shortToast(final String text) {
        if (CONTEXT == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CONTEXT, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void shortToastSafety(String text) {
        try {
            shortToast(text);
        } catch (Throwable e) {
            Log.e("TAD_V_Utils", "shortToast failed", e);
        }
    }
}
