package com.tencent.news.utils.platform;

import android.os.Build;

/**
 * The system build the device runs, as the device-info report shows it.
 */
public class RomInfo {

    public static String getRomInfo() {
        return Build.DISPLAY + " " + Build.VERSION.INCREMENTAL;
    }
}
