/*
 * Static helpers for the startup flow, sharing an application reference that must be assigned
 * before most of them run. needsRepair decides whether startup must repair: either the crash count
 * has reached its maximum, or, on a VM below 2.1, the stored init version or the debug APK time
 * differs from the current one. The class also starts the startup activity and the app settings
 * page, and reads the current process name. It caches the version code, the debuggable flag and
 * the VM check.
 */
package com.tencent.news.startup;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartupHelper {

    /**
     * Read by nearly every method here and by StartupPrefs; calls made before it is assigned throw
     * NullPointerException.
     */
    public static StartupApplication application;

    /** 获取当前版本号 */
    private static int cachedVersionCode;

    /**
     * Boxed so that null can mean not yet checked, which is distinct from false.
     */
    private static Boolean debuggable;

    private static final boolean vmAtLeast21;

    static {
        // Example: "2.1.0" sets the flag to true; "1.6.0" or a missing property leaves it false.
        String vmVer = System.getProperty("java.vm.version");
        vmAtLeast21 = isVmVersionAtLeast21(vmVer);
    }

    public static void startStartupActivity(Context context, boolean showLoadingUI) {
        Intent intent = new Intent(context, StartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("showLoadingUI", showLoadingUI);
        // The needRepair extra reflects only the crash limit, not needsReinit.
        intent.putExtra("needRepair", isCrashLimitReached());
        context.startActivity(intent);
    }

    public static boolean needsRepair() {
        return isCrashLimitReached() || needsReinit();
    }

    public static boolean needsReinit() {
        // && binds tighter than ||, so the result is true only below VM 2.1 and when either the
        // version differs or a debuggable build's APK time differs. Example: initTaskVer of -1
        // after a failed dex load with a current version of 500 gives true on such a VM.
        return isVmBelow21() && (StartupPrefs.getInitTaskVer() != getVersionCode() || StartupHelper.isDebuggable()
                && StartupPrefs.getApkModifyTime() != getApkLastModified());
    }

    public static boolean isCrashLimitReached() {
        return StartupPrefs.CrashGuard.getCrashTimes() >= StartupPrefs.CrashGuard.getCrashMaxTimes();
    }

    static int getVersionCode() {
        if (cachedVersionCode != 0) {
            return cachedVersionCode;
        } else {
            try {
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(application.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                cachedVersionCode = packInfo.versionCode;
            } catch (Exception e) {}
            return cachedVersionCode;
        }
    }

    static long getApkLastModified() {
        File apk = new File(application.getPackageCodePath());
        return apk.lastModified();
    }

    static void launchPackage(String packName) {
        PackageManager manager = application.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packName);
        intent.putExtra("recover_start", true);
        application.startActivity(intent);
    }

    static boolean isDebuggable() {
        try {
            if (debuggable == null) {

                ApplicationInfo info = application.getPackageManager().getApplicationInfo(
                        application.getPackageName(), 0);

                // Example: flags that include FLAG_DEBUGGABLE give true; the result is cached for
                // later calls.
                debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }

            return debuggable;
        } catch (Exception e) {
            // A failed lookup caches false, so later calls do not retry it.
            debuggable = false;
        }

        return debuggable;
    }

    static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The explicit settings component is tried first; if it cannot start, the intent is resent
        // with no component and resolved by action and data, and a second failure propagates.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.applications.InstalledAppDetails"));
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setComponent(null);
            context.startActivity(intent);
        }
    }

    static String getCurrentProcessName(Context context) {
        String processName = "unknow";

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null && processInfos.size() > 0) {
                // Every entry is scanned; when the entry matching this pid has a null name, the
                // name is read from /proc instead.
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (Process.myPid() == info.pid) {
                        processName = (info.processName != null) ? info.processName : readProcessNameFromCmdline();
                    }
                }
            }
            if (TextUtils.isEmpty(processName)) {
                processName = "unknow";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String readProcessNameFromCmdline() {
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/" + Process.myPid() + "/cmdline");
            StringBuilder b = new StringBuilder();
            int ch;
            // cmdline separates fields with NUL bytes, so the loop stops at the first 0 (or at -1
            // at end of file) and keeps only the process name.
            while ((ch = fr.read()) > 0) {
                b.append((char) ch);
            }
            return b.toString();
        } catch (Throwable ignore) {

        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return "";
    }

    private static boolean isVmVersionAtLeast21(String vmVer) {
        boolean result = false;
        if (vmVer != null) {
            // Example: "2.1.0" gives major 2 and minor 1, so true; "1.6.0" gives false; "2" does
            // not match the pattern, so false.
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(vmVer);
            if (matcher.matches()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    result = major > 2 || major == 2 && minor >= 1;
                } catch (NumberFormatException ignore) {

                }
            }
        }
        return result;
    }

    private static boolean isVmBelow21() {
        return !vmAtLeast21;
    }
}
