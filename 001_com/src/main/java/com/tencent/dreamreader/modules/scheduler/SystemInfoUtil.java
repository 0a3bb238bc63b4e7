/*
 * Static helpers: a CPU core count computed once when the class loads, by counting entries named
 * "cpu" plus digits under /sys/devices/system/cpu, and a formatter that builds bracketed log tags.
 */
package com.tencent.dreamreader.modules.scheduler;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 基础类，包含拿系统属性
 */

public class SystemInfoUtil {
    public static int cpuCount = 1;
    private static boolean initialized = false;

    static {
        // Runs once at class initialization; cpuCount is public and mutable, so later code can
        // overwrite it.
        cpuCount = countCpuCores();
    }

    public static String formatTag(String name, String id) {
        if (TextUtils.isEmpty(id)) {
            // Example: formatTag("Net", "") gives "[Net]NoName", and formatTag(null, "7") gives
            // "[]7".
            id = "NoName";
        }

        String tag = "";
        if (!TextUtils.isEmpty(name)) {
            tag = name;
        }

        return "[" + tag + "]" + id;
    }

    private static class CpuFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Pattern.matches needs the whole name to match, so cpu0 and cpu12 count while cpufreq
            // and cpuidle do not.
            if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }

    private static int countCpuCores() {
        int cores = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] cpuInfoFiles = dir.listFiles(new CpuFileFilter());
            // A null listing, for example from an unreadable directory, and any exception both
            // fall back to 1.
            cores = cpuInfoFiles != null ? cpuInfoFiles.length : 1;
        } catch (Exception e) {
            cores = 1;
        }
        return cores;
    }
}
