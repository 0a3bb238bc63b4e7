/*
 * Installs a process-wide handler for uncaught exceptions. When logging is enabled, it builds a
 * crash text from device fields, the activity stack dump, memory figures and the stack trace,
 * signs the text with an MD5 and hands it to LogUploader (debug builds also write it to a file).
 * Crashes off the main thread whose trace matches either of two SDK package prefixes go to
 * reportCrash and skip finishActivities; all other reported crashes finish the activities first.
 * On every path the finally block forwards the crash to the previously installed handler, or kills
 * the process if there was none.
 */
package com.tencent.dreamreader.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.base.AppContext;
import com.tencent.storage.FilePaths;
import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.report.boss.Boss;
import com.tencent.dreamreader.report.bugly.BuglyCustomException;
import com.tencent.dreamreader.report.bugly.BuglyReporter;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.file.FileUtils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.news.utils.platform.DeviceInfo;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.news.utils.format.Md5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Dscp:这个类专门捕获处理UncaughtException异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads, so the first reference to CrashHandler (normally
     * getInstance) is what runs the constructor and installs the handler.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    /**
     * The handler that was the default before this one; the finally block of uncaughtException
     * passes every crash on to it, so earlier or platform handlers still see the crash.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    /**
     * Static switch read by uncaughtException: false skips building and logging the report,
     * leaving only Boss.onApplicationTerminate, createDataDir and the forward to defaultHandler.
     */
    private static boolean logEnabled = false;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat fileNameFormat;
    /**
     * Set on first entry so that a second exception arriving while a report is being built returns
     * early; it is volatile so other threads see it. It is reset to false only in the
     * logging-disabled path and the third-party path.
     */
    private volatile boolean crashing = false;

    /**
     * Captures the current default handler before replacing it with this instance so the chain is
     * kept; any handler installed later by other code replaces this one in turn.
     */
    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public static void setLogEnabled(boolean logEnabled) {
        CrashHandler.logEnabled = logEnabled;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LogUploader.logInfo2("CrashHandler", "enter uncaughtException() for thread [" + thread.getName() + ":" + thread.getId() + "]");
            // The early return still runs the finally block, so a repeated crash is also forwarded
            // to defaultHandler.
            if (crashing) {
                LogUploader.logInfo2("CrashHandler", "already crashed ignore this time");
                return;
            }
            crashing = true;
            // With logging off the method returns here, but the finally block still runs and
            // forwards the crash.
            if (!logEnabled) {
                crashing = false;
                Boss.onApplicationTerminate();
                createDataDir();
                return;
            }
            DebugUtils.isDebug();
            // Report layout: divider, device lines, activity stack, memory lines and trace,
            // divider, then a signature line computed over everything before it.
            StringBuffer buffer = new StringBuffer();
            buffer.append("------------------------------------------------------------------------\n");
            buffer.append(buildDeviceInfo());
            buffer.append(ThemeManager.getInstance().dumpActivityStack());
            buffer.append(buildCrashReport(throwable));
            buffer.append("\n");
            buffer.append("------------------------------------------------------------------------\n");
            // The MD5 is taken over a fixed prefix string followed by the report text so far, so
            // the signature covers every earlier line but not itself.
            buffer.append("signature:" + Md5Utils.md5("Welcome to Acme Daily" + buffer.toString()));
            // The directory is created before logging because the debug-only file write below
            // targets it.
            File filePath = new File(FilePaths.logDir);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            LogUploader.logError("CrashHandler", buffer.toString(), null, true);
            if (DebugUtils.isDebug()) {
                // The file name is "log", then the current time in yyyy_MM_dd_HH_mm_ss, then
                // ".txt", so each crash gets its own file unless two happen within the same
                // second.
                String fileName = "log" + getFileNameFormat().format(new Date()) + ".txt";
                FileUtils.writeFile(FilePaths.logDir + fileName, buffer.toString(), false);
            }
            if (DebugUtils.isDebug()) {
                LogUploader.dumpLogcat(500);
            }
            // A background-thread crash whose trace names one of the two SDK prefixes goes to
            // reportCrash and clears crashing. The activities are not finished, though the finally
            // block still forwards the crash to defaultHandler.
            if (Looper.getMainLooper().getThread() != thread && isThirdPartyCrash(throwable)) {
                reportCrash(throwable, null);
                crashing = false;
                return;
            }
            // All other reported crashes close the activities tracked by ThemeManager before the
            // crash is forwarded.
            ThemeManager.getInstance().finishActivities();
            createDataDir();
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // Fallback when there was no earlier handler: kill this pid, then call System.exit(0)
            // in case the kill returns or throws.
            if (defaultHandler != null) {
                try {
                    defaultHandler.uncaughtException(thread, throwable);
                } catch (Throwable ignored) {
                }
            } else {
                try {
                    Process.killProcess(Process.myPid());
                } catch (Throwable ignored) {
                }
                try {
                    System.exit(0);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Returns the full printStackTrace text, causes included, or an empty string for null;
     * isThirdPartyCrash and reportCrash rely on getting an empty string rather than null.
     */
    public static String getStackTrace(Throwable throwable) {

        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    /**
     * One key:value line per field, ending with the local time formatted as yyyy-MM-dd HH:mm:ss.
     */
    public String buildDeviceInfo() {

        StringBuffer deviceInfo = new StringBuffer();
        deviceInfo.append("MANUFACTURER:" + DeviceInfo.getManufacturer()).append("\n");
        deviceInfo.append("MODEL:" + DeviceInfo.getModel()).append("\n");
        deviceInfo.append("IMEI:" + DeviceInfoUtils.getImei()).append("\n");
        deviceInfo.append("channel:" + AppContext.getChannel()).append("\n");
        deviceInfo.append("AndroidSDK:" + PlatformUtils.getSdkVersion()).append("\n");
        deviceInfo.append("ClientVer:" + AppContext.getCachedVersionName()).append("\n");
        deviceInfo.append("Time:" + getTimeFormat().format(new Date())).append("\n");
        return deviceInfo.toString();
    }

    /**
     * Ensures a files/data directory exists beside the external cache dir: for a cache dir of
     * .../Android/data/<pkg>/cache the target is .../Android/data/<pkg>/files/data. Without an
     * external cache dir, a fixed /sdcard path with the package name is used. Any failure is
     * swallowed so it cannot disturb the crash path.
     */
    private void createDataDir() {

        try {
            File ecd = Application.getInstance().getExternalCacheDir();
            File packageRoot;
            if (ecd != null) {
                packageRoot = new File(ecd.getParentFile(), "files/data");
            } else {
                packageRoot = new File("/sdcard/Android/data/" + Application.getInstance().getPackageName() + "/files/data");
            }
            FileUtils.createDirectory(packageRoot.getAbsolutePath());
        } catch (Throwable e) {
        }

    }

    /**
     * True when the trace text contains either of the two SDK package prefixes; a null throwable
     * gives an empty trace and so false.
     */
    private boolean isThirdPartyCrash(Throwable throwable) {

        String stack = getStackTrace(throwable);
        if (TextUtils.isEmpty(stack)) {
            return false;
        }
        return stack.contains("com.tencent.stat.") || stack.contains("com.tencent.mid.");
    }

    /**
     * The formatter is created on first use and reused for every later call; getFileNameFormat
     * follows the same pattern.
     */
    private SimpleDateFormat getTimeFormat() {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
        return timeFormat;
    }

    private SimpleDateFormat getFileNameFormat() {
        if (fileNameFormat == null) {
            fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        }
        return fileNameFormat;
    }

    /**
     * Builds two memory lines in bytes followed by the stack trace. For a null throwable
     * getStackTraceOrNull returns null, and StringBuffer.append then adds the literal text "null".
     */
    public static String buildCrashReport(Throwable throwable) {

        StringBuffer sb = new StringBuffer();

        sb.append("Available memory:" + getAvailableMemory() + "Byte").append("\n");
        sb.append("Total memory:" + getTotalMemory() + "Byte").append("\n");
        sb.append(getStackTraceOrNull(throwable));
        return sb.toString();
    }

    /**
     * Same text as getStackTrace, but returns null instead of an empty string for null input.
     */
    public static String getStackTraceOrNull(Throwable throwable) {

        if (throwable == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    /**
     * Asks ActivityManager for the system's available memory; if the service lookup or the query
     * throws, the value already held by the freshly created MemoryInfo is returned.
     */
    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        try {
            ActivityManager am = (ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mi.availMem;
    }

    /**
     * Parses the first line of /proc/meminfo, which on Linux is MemTotal in kB. For "MemTotal:
     * 3809876 kB" the split gives parts[1] = 3809876, and times 1024 that is 3901313024 bytes. Any
     * read or parse error leaves the result at 0.
     */
    public static long getTotalMemory() {

        long totalMemory = 0;
        String memInfoPath = "/proc/meminfo";
        String[] parts;
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            reader = new BufferedReader(fileReader, 8192);
            String line = reader.readLine();
            if (line != null) {
                parts = line.split("\\s+");
                if (parts.length > 1) {
                    totalMemory = Long.valueOf(parts[1]).longValue() * 1024L;
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalMemory;
    }

    /**
     * Stores the stack text under error_info in the given Properties, modifying the caller's
     * object, or in a new PropertiesSafeWrapper if none is given. The whole properties toString
     * becomes the message of a BuglyCustomException sent through BuglyReporter.
     */
    public static void reportCrash(Throwable crash, Properties properties) {
        if (properties == null) {
            properties = new PropertiesSafeWrapper();
        }
        String crashInfo = CrashHandler.getStackTrace(crash);
        properties.put("error_info", crashInfo);
        BuglyCustomException exception = new BuglyCustomException(properties.toString());
        BuglyReporter.getInstance().reportException(exception);
    }
}
