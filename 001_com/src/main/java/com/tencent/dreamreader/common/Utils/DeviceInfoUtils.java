/*
 * Resolves device identifiers and hardware facts, caches them in static fields and backs them with
 * preference stores so they survive restarts. getImei walks a fallback chain: the stored value,
 * then the telephony device id, then the Android ID, then a random time-based string, and writes
 * the result back. getImsi and getVariableImsi read the subscriber id and fall back to second-card
 * lookups done by reflection. getTotalMemory reads /proc/meminfo once and persists it.
 * getDeviceInfo gathers all of these, plus screen, build and CPU facts, into a newline-separated
 * text report.
 */
package com.tencent.dreamreader.common.Utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.base.AppContext;
import com.tencent.common.util.DeviceCpuInfo;
import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.SharePreference.DevicePrefs;
import com.tencent.dreamreader.SharePreference.SystemPrefs;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.format.DateUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.platform.DeviceUtils;
import com.tencent.news.utils.platform.RomInfo;
import com.tencent.news.utils.platform.ScreenUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Random;

public class DeviceInfoUtils {
    /**
     * Null means not yet resolved; once set, getImei returns it for the rest of the process,
     * because clearCache does not reset it.
     */
    private static String imei = null;
    /**
     * In kB as parsed from /proc/meminfo; 0 is the "unknown" sentinel that makes getTotalMemory
     * look it up again.
     */
    private static long totalMemory = 0L;
    private static String imsi = null;
    private static String rawImsi = null;
    /**
     * Set only when the primary subscriber id came back empty and the second-card lookup ran;
     * getImsi reads it to replace a missing or overlong stored IMSI.
     */
    private static String alternateImsi = null;
    private static String cachedValue = null;
    private static String fixedImsi = null;
    private static String originImei = null;

    /**
     * Synchronized so that concurrent first calls resolve and log the identifier only once.
     */
    public static synchronized String getImei() {
        String type;
        if (imei == null) {
            Application myApp = Application.getInstance();
            // A valid stored value wins and returns at once, skipping the logging and write-back
            // below.
            imei = SystemPrefs.getImei();
            type = "cache";
            if (!isInvalidImei(imei)) {
                return imei;
            }
            // The device id is read only when the OS or the target API is below M (API 23), the
            // level at which runtime permissions began; otherwise the chain goes straight to the
            // Android ID.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || DebugUtils.getTargetApi() < Build.VERSION_CODES.M) {
                TelephonyManager tm = (TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // A SecurityException leaves imei holding the invalid stored value, so the
                    // Android ID check below still runs.
                    imei = tm.getDeviceId();
                } catch (SecurityException e) {
                    // ignore, use Android ID;
                }
                // 设置Toast
                if (DebugUtils.isDebug()) {
                    Toast.makeText(Application.getInstance(), "IMEI get IMEI：" + imei, Toast.LENGTH_SHORT).show();
                }
                LogUploader.logInfo2("GET IMEI", "IMEI get DeviceId:" + imei);
                type = "normal";
            }

            if (isInvalidImei(imei)) {
                String androidId = DeviceUtils.getAndroidId(myApp);
                if (!DeviceUtils.isInvalidAndroidId(androidId)) {
                    imei = androidId;
                    type = "androidID";
                    // 设置Toast
                    if (DebugUtils.isDebug()) {
                        Toast.makeText(Application.getInstance(), "IMEI get AndroidID：" + imei, Toast.LENGTH_SHORT).show();
                    }
                    LogUploader.logInfo2("GET IMEI", "IMEI get AndroidID:" + imei);
                }
            }

            // Last resort: the 13-digit millisecond time followed by 0–6 digits from
            // nextInt(1000000), so the length varies; it is logged as an error with a fresh
            // exception to capture the call stack.
            if (isInvalidImei(imei)) {
                Random random = new Random();
                imei = "" + System.currentTimeMillis() + random.nextInt(1000000);
                type = "random";
                // 设置Toast
                if (DebugUtils.isDebug()) {
                    Toast.makeText(Application.getInstance(), "IMEI get random：" + imei, Toast.LENGTH_SHORT).show();
                }
                LogUploader.logError("GET IMEI", "IMEI get random", new Exception());
            }
            // The value is persisted only when it differs, so the next process start takes the
            // early-return path above.
            if (!SystemPrefs.getImei().equals(imei)) {
                LogUploader.logInfo2("guidtrack", "[System]IMEI发生变化，重启Push进程:" + imei);
                SystemPrefs.setImei(imei);
            }
            LogUploader.logInfo2("guidtrack", "[System]本机IMEI(" + type + ")号为:" + imei);
        }
        return imei;
    }

    // 获取原始IMEI
    public static synchronized String getOriginImei() {
        // Unlike getImei there is no fallback: the stored value is used, else the raw device id,
        // and only a valid id is persisted. Any exception, including a permission failure, yields
        // "".
        if (originImei == null) {
            try {
                originImei = SystemPrefs.getOriginImei();
                if (isInvalidImei(originImei)) {
                    originImei = ((TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (!isInvalidImei(originImei)) {
                        SystemPrefs.setOriginImei(originImei);
                    }
                }
            } catch (Exception e) {
                originImei = "";
            }
            LogUploader.logInfo2("imeitrack", "origin_imei retry value is: " + originImei);
        }

        // getDeviceId can return null; "" is then returned but originImei stays null, so the next
        // call queries again.
        if (originImei != null) {
            return originImei;
        }
        return "";
    }

    /**
     * Null, empty and one fixed placeholder string all count as "no IMEI".
     */
    public static boolean isInvalidImei(String imei) {
        return imei == null || imei.equals("") || imei.equals("000000000000000");
    }

    /**
     * The next getOriginImei and getVariableImsi calls query again. imei, fixedImsi, alternateImsi
     * and totalMemory are kept, so getImsi keeps returning its cached value.
     */
    public static synchronized void clearCache() {
        originImei = null;
        imsi = null;
        rawImsi = null;
    }

    /**
     * Calls getImei, getImsi and the others, so building the report can trigger their first-time
     * resolution, logging and persistence.
     */
    public static String getDeviceInfo() {
        StringBuilder sBuilder = new StringBuilder(1024);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        float density = Application.getInstance().getResources().getDisplayMetrics().density;//系数
        int densityDpi = Application.getInstance().getResources().getDisplayMetrics().densityDpi;
        sBuilder.append("屏幕宽度(px)：").append(screenWidth).append("\n");
        sBuilder.append("屏幕高度(px)：").append(screenHeight).append("\n");
        sBuilder.append("屏幕density：").append(density).append("\n");
        sBuilder.append("屏幕dpi：").append(densityDpi).append("\n");
        // Converts pixels to dp, rounded to the nearest value: 1080 px at density 3.0 gives 360.5,
        // which becomes 360.
        sBuilder.append("屏幕宽度(dp)：").append((int) (screenWidth / density + 0.5f)).append("\n");
        sBuilder.append("屏幕高度(dp)：").append((int) (screenHeight / density + 0.5f)).append("\n");
        sBuilder.append("屏幕英寸：：").append(ScreenUtils.getScreenInches(Application.getInstance())).append("\n");
        sBuilder.append("手机型号：").append(android.os.Build.MODEL).append("\n");
        sBuilder.append("手机品牌：").append(android.os.Build.BRAND).append("\n");
        sBuilder.append("系统版本(VERSION.SDK_INT)：").append(android.os.Build.VERSION.SDK_INT).append("\n");
        sBuilder.append("系统版本(VERSION.RELEASE)：").append(DeviceUtils.getReleaseVersion()).append("\n");
        sBuilder.append("ROM信息：").append(RomInfo.getRomInfo()).append("\n");
        sBuilder.append("CPU架构：").append(DeviceCpuInfo.getCpuType()).append("\n");
        sBuilder.append("CPU型号：").append(DeviceCpuInfo.cpuProcessor).append("\n");
        sBuilder.append("CPU特性：").append(DeviceCpuInfo.cpuFeatures).append("\n");
        sBuilder.append("CPU硬件支持：").append(DeviceCpuInfo.cpuHardware).append("\n");
        sBuilder.append("基带：").append(DeviceCpuInfo.getBaseband()).append("\n");
        sBuilder.append("CPU核心数：").append(DeviceCpuInfo.getCoreCount()).append("\n");
        sBuilder.append("RAM内存大小：").append(DeviceInfoUtils.getTotalMemory()).append("\n");
        sBuilder.append("IMEI：").append(DeviceInfoUtils.getImei()).append("\n");
        sBuilder.append("ORIGIN_IMEI：").append(DeviceInfoUtils.getOriginImei()).append("\n");
        sBuilder.append("AndroidID：").
                append(DeviceUtils.getAndroidId(Application.getInstance())).
                append("\n");
        sBuilder.append("IMSI：").append(DeviceInfoUtils.getImsi()).append("\n");
        sBuilder.append("UUID：").append(Md5Utils.md5(SystemPrefs.getGlobalUuid())).append("\n");
        // In debug builds this shows a new random value on every call.
        sBuilder.append("VARIABLEIMSI：").append(DeviceInfoUtils.getVariableImsi()).append("\n");
        sBuilder.append("BuildType：").append("release").append("\n");
        sBuilder.append("InstallTime：").append(DateUtils.formatWithPattern("yyyy/MM/dd HH:mm:ss", DebugUtils.getInstallTime())).append("\n");
        sBuilder.append("BuildTime：").append(DateUtils.formatWithPattern("yyyy/MM/dd HH:mm:ss", AppContext.getTimestamp())).append("\n");
        sBuilder.append("TargetApi：").append(DebugUtils.getTargetApi()).append("\n");
        sBuilder.append("VersionCode：").append(AppContext.getCachedVersionCode()).append("\n");
        sBuilder.append("ChromeVersion: ").append(DeviceInfoUtils.getChromeVersion()).append("\n");
        sBuilder.append("FingerPrint: ").append(Build.FINGERPRINT).append("\n");
        sBuilder.append(AppContext.getBuildInfo()).append("\n");
        return sBuilder.toString();
    }

    public static int getChromeVersion() {
        return CommonPrefs.getChromeVersion();
    }

    /**
     * Checks the preference store first, then /proc/meminfo, and persists only a nonzero result; a
     * failed read leaves 0, so every later call retries. The method is not synchronized.
     */
    public static long getTotalMemory() {
        if (totalMemory == 0) {
            totalMemory = DevicePrefs.getPhoneMemory();
            if (totalMemory == 0) {
                totalMemory = readTotalMemory();
                if (totalMemory != 0)
                    DevicePrefs.setPhoneMemory(totalMemory);
            }
        }
        return totalMemory;
    }

    private static long readTotalMemory() {
        String line = null;
        long memTotal = 0;
        BufferedReader reader = null;
        try {
            // The 8-character buffer only sizes the reader's buffer; readLine still returns the
            // whole first line.
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            line = reader.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // first line looks like "MemTotal:   123456 kB"
        if (line != null) {
            // For "MemTotal:   123456 kB", the text between ':' and the first 'k' is trimmed to
            // "123456", a value in kB.
            int colonIndex = line.indexOf(':');
            int unitIndex = line.indexOf('k');
            memTotal = Integer.parseInt(line.substring(colonIndex + 1, unitIndex).trim());
        }
        return memTotal;
    }

    /**
     * The stored IMSI is loaded once per process. getVariableImsi runs first so that alternateImsi
     * is filled in. A stored value that is empty or longer than 15 characters is replaced, but
     * only by a second-card id; a primary id found by getVariableImsi is never copied here.
     */
    public static String getImsi() {
        if (fixedImsi == null) {
            fixedImsi = SystemPrefs.getImsi();
            getVariableImsi();
            if ((TextUtils.isEmpty(fixedImsi) || (fixedImsi.length() > 15)) && !TextUtils.isEmpty(alternateImsi)) {
                fixedImsi = alternateImsi;
                SystemPrefs.setImsi(fixedImsi);
                LogUploader.logInfo2("guidtrack", "[System]FIXIMSI发生变化，重启Push进程:" + fixedImsi);
            }
            LogUploader.logInfo2("guidtrack", "[System]本机FIXIMSI号为:" + fixedImsi);
        }

        return fixedImsi;
    }

    public static String getVariableImsi() {
        // Debug builds get a new random time-based string with no caching, which also leaves
        // alternateImsi unset, so getImsi cannot take its replacement path.
        if (DebugUtils.isDebug()) {
            Random random = new Random();
            return "" + System.currentTimeMillis() + random.nextInt(1000000);
        } else {
            if (imsi != null) {
                return imsi;
            }
            Context cxt = Application.getInstance();
            try {
                // Any failure, including a missing permission, becomes "", which then triggers the
                // second-card lookup.
                imsi = ((TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            } catch (Exception e) {
                imsi = "";
            }

            rawImsi = imsi;
            if (Md5Utils.isEmpty(imsi)) {
                imsi = getAlternateSubscriberId(cxt);
                alternateImsi = imsi;
            }

            // The second-card lookup can return null; it is normalised to "" so callers and the
            // cache never see null.
            if (imsi == null) {
                imsi = "";
            }

            return imsi;
        }
    }

    // tries vendor-specific dual-SIM APIs for the second card's subscriber id
    private static String getAlternateSubscriberId(Context context) {
        String subscriberId = null;
        try {
            // Looks up a second telephony service by the name "phone2".
            subscriberId = ((TelephonyManager) context.getSystemService("phone2")).getSubscriberId();
            if (!Md5Utils.isEmpty(subscriberId)) {
                return subscriberId;
            }
        } catch (Exception e) {
        }
        try {
            Class<?> cls = Class.forName("com.yulong.android.telephony.CPTelephonyManager");
            if (cls != null) {
                Constructor<?> constructor = cls.getConstructor(new Class<?>[]{Context.class});
                if (constructor != null) {
                    Object telManager = constructor.newInstance(new Object[]{context});
                    Method method = cls.getDeclaredMethod("getDualSubscriberId", new Class[]{Integer.TYPE});
                    if (method != null) {
                        method.setAccessible(true);
                        // This class is asked for slot 2, while the two later reflective calls
                        // pass index 1.
                        Object imsiObject = method.invoke(telManager, new Object[]{Integer.valueOf(2)});
                        // Only String or Integer results are accepted. Any other return type
                        // leaves subscriberId unchanged.
                        if ((imsiObject instanceof String) || (imsiObject instanceof Integer)) {
                            subscriberId = imsiObject.toString();
                        }
                    }
                }
            }
            if (!Md5Utils.isEmpty(subscriberId)) {
                return subscriberId;
            }
        } catch (Exception e) {
        }
        try {
            Class<?> cls = Class.forName("android.telephony.TelephonyManager");
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A hidden per-slot method on the platform TelephonyManager, found by reflection; if
            // it is absent, the exception moves the search on to the next source.
            Method method = cls.getDeclaredMethod("getSubscriberIdGemini", new Class[]{Integer.TYPE});
            subscriberId = (String) method.invoke(manager, new Object[]{Integer.valueOf(1)});
            if (!Md5Utils.isEmpty(subscriberId)) {
                return subscriberId;
            }
        } catch (Exception e) {
        }
        try {
            Class<?> cls = Class.forName("android.telephony.MSimTelephonyManager");
            if (cls != null) {
                Constructor<?> constructor = cls.getConstructor(new Class[]{Context.class});
                if (constructor != null) {
                    Object telManager = constructor.newInstance(new Object[]{context});
                    Method method = cls.getDeclaredMethod("getSubscriberId", new Class[]{Integer.TYPE});
                    subscriberId = (String) method.invoke(telManager, new Object[]{Integer.valueOf(1)});
                }
            }
            if (!Md5Utils.isEmpty(subscriberId)) {
                return subscriberId;
            }
        } catch (Exception e) {
        }

        return subscriberId;
    }

    /**
     * Whether an su binary sits on the system's usual paths.
     */
    public static boolean isRooted() {
        // Only tests that a file exists at either of the two fixed paths; nothing is executed.
        return new java.io.File("/system/bin/su").exists() || new java.io.File("/system/xbin/su").exists();
    }

    public static boolean isDebugBuild() {
        // Always false, whatever the build.
        return false;
    }
}
