package com.tencent.news.utils.platform;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tencent.news.utils.DebugUtils;

import java.io.File;
import java.util.UUID;

/**
 * Storage folders of the app and facts of the platform it runs on. Folder paths end with "/".
 */
public class PlatformUtils {

    private static String withSeparator(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The app's own folder on external storage, or its internal files folder when external
     * storage is not mounted.
     */
    public static String getExternalDir() {
        Application application = DebugUtils.getApplication();
        File dir = isStorageMounted() ? application.getExternalFilesDir(null) : null;
        return withSeparator(dir != null ? dir : application.getFilesDir());
    }

    public static String getRootDir() {
        return getExternalDir();
    }

    public static String getStoragePath() {
        return getRootDir();
    }

    public static String getPlatformPrefix() {
        return getRootDir();
    }

    /**
     * The app's cache folder, on external storage when it is mounted.
     */
    public static String getCacheDir() {
        Application application = DebugUtils.getApplication();
        File dir = isStorageMounted() ? application.getExternalCacheDir() : null;
        return withSeparator(dir != null ? dir : application.getCacheDir());
    }

    public static String getCacheRootPath() {
        return getCacheDir();
    }

    /**
     * The root of the shared external storage.
     */
    public static String getStorageRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMediaMounted() {
        return isStorageMounted();
    }

    public static boolean isStorageUnavailable() {
        return !isStorageMounted();
    }

    public static boolean isStorageLocked() {
        return !isStorageMounted();
    }

    /**
     * Decoding into a reused bitmap (inBitmap) came with API 11.
     */
    public static boolean isBitmapReuseSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAppName() {
        Application application = DebugUtils.getApplication();
        return String.valueOf(application.getPackageManager().getApplicationLabel(application.getApplicationInfo()));
    }

    /**
     * A new random id; callers keep it.
     */
    public static String getUuid(Context context) {
        return UUID.randomUUID().toString();
    }
}
