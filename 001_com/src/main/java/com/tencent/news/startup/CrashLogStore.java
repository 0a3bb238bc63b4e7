/*
 * Keeps up to three startup crash records in the multi-process shared preferences file sp_init_app
 * and uploads them through the application. recordCrash appends a record built from a throwable
 * unless its truncated stack matches the newest stored one. setRepairLevel stamps the newest
 * record with a repair level, stores the level, and starts a rate-limited upload. Records are
 * stored as a Base64-serialized list under reportString, and uploads are capped at five per day by
 * counters in the same file. buildReport and the memory helpers build a plain-text report and do
 * not touch the stored list.
 */
package com.tencent.news.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动崩溃日志的记录与上报。
 * 最多保留3条记录，每天最多上报5次。
 */
class CrashLogStore {

    /**
     * 开机流程出错
     */
    private static String crashCode = "101";
    private static String anrCode = "102";
    private static String nativeCrashCode = "103";

    /**
     * Uploads the records as a JSON array, unless the list is empty or the build is debuggable.
     * The day number is epoch milliseconds divided by 86,400,000, so the quota resets at UTC
     * midnight. For example, the first call of a new day stores that day, resets the count to 0
     * and sends report 1; a sixth call on the same day finds 5 and returns.
     */
    private static void reportCrashes(List<CrashReportLog> crashes, boolean needosreport) {
        if (crashes.isEmpty()) {
            return;
        }
        if (StartupHelper.isDebuggable()) {
            return;
        }
        SharedPreferences pref = StartupHelper.application.getSharedPreferences(
                "sp_init_app", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        int recoverTimes = pref.getInt("reportTimes", 0);
        long lastDay = pref.getLong("yesterday", 0);
        long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        if (today > lastDay) {
            edit.putLong("yesterday", today);
            recoverTimes = 0;
        }
        if (recoverTimes >= 5) {
            return;
        }
        String serializeData = new Gson().toJson(crashes.toArray());
        // The count is committed before reportCrashLog is called, so each attempt counts toward
        // the daily five, whatever the upload returns.
        recoverTimes++;
        edit.putInt("reportTimes", recoverTimes);
        edit.commit();
        StartupHelper.application.reportCrashLog(serializeData, needosreport, new StartupMarker() {});
    }

    /**
     * 修复完成
     */
    public synchronized static void setRepairLevel(int level) {
        // The level is set only on the in-memory copy of the newest record that gets reported. The
        // stored list is not rewritten, so storage keeps the level only under the repairLevel key.
        List<CrashReportLog> crashes = loadCrashLogs();
        if (!crashes.isEmpty()) {
            CrashReportLog crashReportLog = crashes.get(crashes.size() - 1);
            crashReportLog.key_level = level;
        }
        SharedPreferences pref = StartupHelper.application.getSharedPreferences(
                "sp_init_app", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("repairLevel", level);
        edit.commit();
        reportCrashes(crashes, true);
    }

    private static CrashReportLog createCrashLog(Throwable ex) {
        CrashReportLog crashLog = new CrashReportLog();
        String stringData = stackTraceOf(ex);
        if (stringData != null) {
            // The stack is cut to 4,096 characters before Base64 encoding. A null throwable leaves
            // key_stacktrace at its empty default.
            stringData = stringData.substring(0, Math.min(stringData.length(), 1024 * 4));
            crashLog.key_stacktrace = Base64.encodeToString(stringData.getBytes(), Base64.DEFAULT);
        }
        crashLog.event = crashCode;
        crashLog.key_crash_time = System.currentTimeMillis();
        crashLog.key_memory = getAvailableMemory();
        crashLog.process_name = StartupHelper.getCurrentProcessName(StartupHelper.application
                .getApplicationContext());
        return crashLog;
    }


    /**
     * 记录崩溃，与上一条堆栈相同时不重复记录
     */
    public static synchronized void recordCrash(Throwable ex) {
        List<CrashReportLog> crashes = loadCrashLogs();
        CrashReportLog crashLog = createCrashLog(ex);
        if (!crashes.isEmpty()) {
            CrashReportLog lastCrashLog = crashes.get(crashes.size() - 1);
            // Encoded, truncated stacks are compared, so two crashes that differ only after the
            // first 4,096 characters count as duplicates and the later one is dropped.
            if (TextUtils.equals(crashLog.key_stacktrace, lastCrashLog.key_stacktrace)) {
                return;
            }
            // Caps the list at three by evicting the oldest: with three stored, index 0 is removed
            // and the new record appended, which leaves three.
            if (crashes.size() >= 3) {
                crashes.remove(0);
            }
        }
        crashes.add(crashLog);
        SharedPreferences pref = StartupHelper.application.getSharedPreferences(
                "sp_init_app", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        // Rewrites the whole list; commit blocks until the preference write finishes.
        edit.putString("reportString", StartupFileUtils.serializeToBase64(crashes));
        edit.commit();
    }

    private static List<CrashReportLog> loadCrashLogs() {
        SharedPreferences pref = StartupHelper.application.getSharedPreferences(
                "sp_init_app", Context.MODE_MULTI_PROCESS);
        String base64String = pref.getString("reportString", "");
        // Missing data, a failed deserialization and an empty stored list all fall back to a new
        // empty list, so callers never receive null.
        List<CrashReportLog> list = null;
        try {
            list = (List<CrashReportLog>) StartupFileUtils.deserializeFromBase64(base64String);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null || list.isEmpty()) {
            list = new ArrayList<CrashReportLog>();
        }
        return list;
    }

    /** 构建异常日志 */
    static String buildReport(Throwable ex) {
        // Produces two memory lines in bytes, then the full, untruncated stack trace. A null
        // throwable appends the text null.
        long availableMemory = getAvailableMemory();
        long totalMem = getTotalMemory();
        StringBuffer s = new StringBuffer();
        s.append("Available memory:" + availableMemory + "Byte");
        s.append("\n");
        s.append("Total memory:" + totalMem + "Byte");
        s.append("\n");
        s.append(stackTraceOf(ex));
        return s.toString();
    }

    /** Stack Log */
    static String stackTraceOf(Throwable ex) {
        if (ex == null) {
            return null;
        }
        // Captures the printStackTrace output, including any cause chain, as one string.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    static long getAvailableMemory() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        try {
            ActivityManager activityManager = (ActivityManager) StartupHelper.application
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If looking up or querying the service fails, the fresh MemoryInfo keeps availMem at 0.
        return memInfo.availMem;
    }

    static long getTotalMemory() {
        long totalMemory = 0;
        String file = "/proc/meminfo";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader, 8192);
            // Only the first line is read, normally like "MemTotal: 2048 kB". It splits on
            // whitespace into MemTotal:, 2048 and kB, and 2048 * 1024 gives 2,097,152 bytes. A
            // missing file, an empty file or an unparsable number leaves 0.
            String lineString = bufferedReader.readLine();
            if (lineString != null) {
                String[] values = lineString.split("\\s+");
                if (values != null && values.length > 1) {
                    totalMemory = Long.valueOf(values[1]) * 1024;
                }
            }
        } catch (Exception e) {
            // 读取失败时返回0
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalMemory;
    }

}
