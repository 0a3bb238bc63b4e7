package com.tencent.news.utils.platform;

import android.os.Build;

/**
 * The device and OS the app runs on.
 */
public class DeviceInfo {

    /** e.g. "4.4.2" */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
