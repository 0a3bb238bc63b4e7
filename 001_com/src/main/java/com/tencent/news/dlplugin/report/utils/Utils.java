/*
 * Provides the app's version name and code and a device id, each cached in a static field after
 * the first lookup, plus MD5 hex hashing. The device id comes from the stored preference, then
 * ANDROID_ID, then a generated value that alone is saved back through SpReport.
 */
package com.tencent.news.dlplugin.report.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Random;

public class Utils {

    /**
     * -1 means "not looked up yet"; the fallback in versionCode keeps it from ever being returned.
     */
    private static int cachedVersionCode = -1;
    private static String cachedVersionName;

    private static String cachedDevId; //用户设备标识

    /**
     * @return 获取当前app自身的版本名
     */
    public static String versionName(Context context) {
        if (null == cachedVersionName) {
            PackageInfo info = getPackageInfo(context);
            if (info != null) {
                cachedVersionName = info.versionName;
            }
            // A failed lookup or empty name caches "1.0", so the package manager is not asked
            // again.
            if (TextUtils.isEmpty(cachedVersionName)) {
                cachedVersionName = "1.0";
            }
        }

        return cachedVersionName;
    }

    /**
     * @return 获取当前的app自身的版本号
     */
    public static int versionCode(Context context) {
        if (-1 == cachedVersionCode) {
            PackageInfo info = getPackageInfo(context);
            if (info != null) {
                cachedVersionCode = info.versionCode;
            }
            // Missing or non-positive codes become 1, which also moves the field off the -1
            // marker.
            if (cachedVersionCode <= 0) {
                cachedVersionCode = 1;
            }
        }

        return cachedVersionCode;
    }

    /**
     * Returns null when this app's own package name cannot be found.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return 获取设备标识
     */
    public static String getDevId(Context context) {
        if (TextUtils.isEmpty(cachedDevId)) {
            cachedDevId = SpReport.getString(context, SpReport.KEY_DEV_ID, null);

            // ANDROID_ID is not stored, so it is read again after each process start.
            if (TextUtils.isEmpty(cachedDevId)) {
                cachedDevId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            if (TextUtils.isEmpty(cachedDevId)) {
                Random r = new Random();
                // Milliseconds and a random 0..999999 are joined without a separator, so time T
                // and 42 give T followed by "42"; only this generated id is persisted.
                cachedDevId = "" + System.currentTimeMillis() + r.nextInt(1000000);
                SpReport.putString(context, SpReport.KEY_DEV_ID, cachedDevId);
            }
        }

        return cachedDevId;
    }

    public static String toMd5(String value) {
        // Null gives ""; otherwise the bytes in the platform default charset are hashed.
        return (null != value) ? toMd5(value.getBytes()) : "";
    }

    public static String toMd5(byte[] bytes) {
        String result = "";

        // Null or empty input gives "" without hashing.
        if (null == bytes || 0 == bytes.length) {
            return result;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            result = bytesToHex(digest.digest());
        } catch (Throwable e) {
            // Any failure, including a missing MD5 algorithm, yields the literal "error".
            result = "error";
        }

        return result;
    }

    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String bytesToHex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder ret = new StringBuilder(length * 2);
        for (int i = 0; i < length; ++i) {
            // Masking before the shift stops a negative byte from sign-extending; byte -81 (0xAF)
            // gives 'a' then 'f'.
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0xf]);
        }

        return ret.toString();
    }

    public static void log(String tag, String content) {
    }
}
