package com.tencent.news.utils.platform;

import android.os.Build;

/**
 * The API level the app runs on.
 */
public class PlatformVersion {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
