/*
 * Gives the rest of the app its Application, taken from the platform's ActivityThread on every
 * call rather than stored, along with facts about the build, package, device and configuration.
 * The context getters in ContextUtils, AppUtil and others forward here. isDebug and its aliases
 * read the installed app's debuggable flag. runOnUiThread runs work on the main thread through a
 * handler created once at class load.
 */
package com.tencent.news.utils;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tencent.news.utils.file.FileUtils;

import java.io.File;

/**
 * The running application, its build and package facts, and main-thread posting.
 */
public class DebugUtils {

    /**
     * Looper.getMainLooper works from any thread, so the handler is bound to the main thread even
     * if this class loads elsewhere.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A process-wide flag held only in memory, so it starts false in each new process. It is
     * volatile so that a write on one thread is seen on others.
     */
    private static volatile boolean versionUpdateShown = false;

    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    /**
     * True when the application is built debuggable.
     */
    public static boolean isDebug() {
        Application application = getApplication();
        // A null Application gives false. Otherwise the result is true when the FLAG_DEBUGGABLE
        // bit (value 2) is set in the flags.
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * isDebugMode, isDebugBuild, isDebugEnabled and isLoggable all return isDebug unchanged.
     */
    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isDebugBuild() {
        return isDebug();
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isLoggable() {
        return isDebug();
    }

    /**
     * Runs the runnable at once on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers identifies the main thread. There the runnable runs synchronously
        // before this method returns; on any other thread it runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static String getString(int resId) {
        return getApplication().getString(resId);
    }

    /**
     * The app's download folder on external storage, or its cache folder when that is not there.
     */
    public static String getDownloadDir() {
        Application application = getApplication();
        // getExternalFilesDir gives null when shared storage is unavailable, and the cache
        // folder's "download" subfolder is used instead.
        File dir = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(application.getCacheDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Ends with File.separator, so callers can append a file name directly, as in dir +
        // "a.apk".
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The install channel, read from the "channel" file shipped with the app.
     */
    public static String getChannelId() {
        // FileUtils.getString gives "" for a missing asset, so the result is never null; trim
        // drops a trailing newline.
        return FileUtils.getString("channel").trim();
    }

    public static int getTargetApi() {
        return getApplication().getApplicationInfo().targetSdkVersion;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Gives 0 when the package info cannot be read; getInstallTime below does the same.
        return info == null ? 0 : info.versionCode;
    }

    public static long getInstallTime() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getServerTime() {
        // Returns the device clock in milliseconds since the epoch; no server is asked.
        return System.currentTimeMillis();
    }

    public static boolean isDarkMode() {
        // Example: uiMode 0x21 masked with 0x30 gives 0x20, which is UI_MODE_NIGHT_YES, so the
        // result is true. A uiMode of 0x11 gives 0x10 and false.
        int mode = getApplication().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isVersionUpdateShown() {
        return versionUpdateShown;
    }

    public static void setVersionUpdateShown(boolean shown) {
        versionUpdateShown = shown;
    }

    private static PackageInfo getPackageInfo() {
        Application application = getApplication();
        try {
            // Flags 0 ask only for the basic package info. Any failure gives null, which the
            // callers turn into 0.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
