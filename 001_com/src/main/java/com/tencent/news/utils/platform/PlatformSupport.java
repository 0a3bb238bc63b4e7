package com.tencent.news.utils.platform;

import android.os.Build;

/**
 * Platform features by API level.
 */
public class PlatformSupport {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Decoding into a reused bitmap (inBitmap) came with API 11.
     */
    public static boolean isBitmapReuseSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
