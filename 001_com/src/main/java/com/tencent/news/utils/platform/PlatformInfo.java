package com.tencent.news.utils.platform;

import android.os.Build;

/**
 * Facts of the device the app runs on, as log tags name it.
 */
public class PlatformInfo {

    public static String getPlatformName() {
        return Build.MODEL;
    }
}
