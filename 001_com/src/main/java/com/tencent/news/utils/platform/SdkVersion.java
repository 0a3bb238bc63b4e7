package com.tencent.news.utils.platform;

import android.os.Build;

/**
 * Checks of the API level the app runs on.
 */
public class SdkVersion {

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
