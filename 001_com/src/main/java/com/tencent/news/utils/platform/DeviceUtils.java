package com.tencent.news.utils.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.news.utils.DebugUtils;

/**
 * Facts of the device: build fields, the Android id and its memory class.
 */
public class DeviceUtils {

    /**
     * The id many devices of one faulty build share; it identifies nothing.
     */
    private static final String SHARED_BROKEN_ANDROID_ID = "9774d56d682e549c";

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isInvalidAndroidId(String androidId) {
        return androidId == null || androidId.length() == 0 || SHARED_BROKEN_ANDROID_ID.equals(androidId);
    }

    /**
     * A per-app heap above 256 MB, the same line as DeviceCpuInfo.isHighMemory.
     */
    public static boolean isHighEndDevice() {
        ActivityManager manager = (ActivityManager) DebugUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.getMemoryClass() > 256;
    }

    /**
     * Every device this build runs on can switch definitions.
     */
    public static boolean isDefinitionSwitchSupported() {
        return true;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
