/*
 * Holds image decoding support: an enum that pairs each content type with an integer code, device
 * flags computed once at class load, and a helper that masks a bitmap to a circle or rounded
 * corners.
 */
package com.tencent.dreamreader.modules.image.decode;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.tencent.common.util.DeviceCpuInfo;
import com.tencent.dreamreader.modules.image.config.ImageDecodeOptions2;
import com.tencent.dreamreader.modules.image.utils.ImageUtils;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.platform.PlatformUtils;

public class ImageDecoder {

    public enum ImageContentType {
        ImageContentTypeUnknown(0), ImageContentTypeJPG(1), ImageContentTypePNG(
                2), ImageContentTypeGIF(3), ImageContentTypeTIFF(4), ImageContentTypeWEBP(
                5);
        /**
         * Integer code for each type, from 0 for unknown up to 5 for WEBP.
         */
        final int nativeInt;

        ImageContentType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    public static boolean isJellyBean = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN;
    private static final Object LOCK = new Object();

    /**
     * Memory class is the per-app heap limit in megabytes; below 64 counts as low memory. Reading
     * it at class load needs the Application instance to exist already.
     */
    private static boolean isLowMemory = ((ActivityManager) Application
            .getInstance().getSystemService(Context.ACTIVITY_SERVICE))
            .getMemoryClass() < 64;

    /**
     * True only when bitmap reuse is unsupported and the device is also low on memory.
     */
    private static boolean useFastDecode = (!PlatformUtils
            .isBitmapReuseSupported() && isLowMemory);

    private static boolean useNativeDecoder = DeviceCpuInfo
            .isHighMemory();

    /**
     * 圆角
     */
    public static Bitmap applyRoundMask(ImageDecodeOptions2 options, Bitmap bitmap)
    {
        // A radius of -1 gives a circle cut from the shorter side; any other value rounds the
        // corners by that radius. Either path returns null on failure.
        return options.cornerRadius == -1 ? ImageUtils.toCircle(bitmap)
                : ImageUtils.toRoundedCorners(bitmap,
                options.cornerRadius);
    }
}
