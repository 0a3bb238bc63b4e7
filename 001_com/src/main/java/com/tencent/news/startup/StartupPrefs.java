/*
 * Reads and writes startup state in the "sp_init_app" preferences, opened in multi-process mode
 * and committed synchronously on each write. CrashGuard keeps the crash count, the last crash time
 * and the repair level. A crash raises the count, restarting it at 1 when the previous crash fell
 * outside the window, and stamps the time; RepairTask later derives a level from this state and
 * lowers the count. The outer methods store the dex-init data that StartupHelper.needsReinit
 * compares.
 */
package com.tencent.news.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 注意：本类请不要对外引用<br>
 * <br/>
 * 功能：存储和读取SharedPreference，方便数据管理<br/>
 */
class StartupPrefs {

    public static class CrashGuard {
        /**
         * Both values are fixed at class init from isDebuggable, so StartupHelper.application must
         * be set before CrashGuard is first used.
         */
        public static final long crashWindowMs = StartupHelper.isDebuggable() ? 120000L : 300000L;
        public static final int maxCrashTimes = StartupHelper.isDebuggable() ? 5 : 2;

        public static void onCrash(Throwable ex) {
            // The count is updated before the new timestamp is saved, so the window check compares
            // the current time with the previous crash.
            StartupPrefs.CrashGuard.updateCrashTimes();
            recordCrash(ex);
        }

        public static void recordCrash(Throwable throwable) {
            // A null throwable skips the timestamp and the log, but onCrash has already raised the
            // count.
            if (throwable == null) {
                return;
            }
            saveCrashTimestamp();
            CrashLogStore.recordCrash(throwable);
        }

        private static void saveCrashTimestamp() {
            SharedPreferences.Editor editor = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS).edit();
            editor.putLong("crashTimeStamp", System.currentTimeMillis());
            editor.commit();
        }

        public static long getCrashTimestamp() {
            SharedPreferences prefs = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS);
            return prefs.getLong("crashTimeStamp", 0L);
        }

        public static void updateCrashTimes() {
            int crashTimes = getCrashTimes();
            Log.w("SpStartup", "updateCrashTimes, already crash times:" + crashTimes);
            // Example (release build, 300 s window): a count of 1 with the last crash 60 s ago
            // becomes 2; with the last crash 10 minutes ago the count resets and becomes 1.
            if (!isWithinCrashWindow()) {
                crashTimes = 0;
            }
            ++crashTimes;
            Log.w("SpStartup", "updateCrashTimes, update crash times:" + crashTimes);
            saveCrashTimes(crashTimes);
        }

        private static void saveCrashTimes(int times) {
            SharedPreferences.Editor editor = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS).edit();
            Log.w("SpStartup", "saveCrashTimes, saveCrashTimes crash times:" + times);
            editor.putInt("crashTimes", times);
            editor.commit();
        }

        public static int getCrashTimes() {
            SharedPreferences prefs = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS);
            return prefs.getInt("crashTimes", 0);
        }

        public static int getCrashMaxTimes() {
            SharedPreferences prefs = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS);
            // A stored "crashMaxTimes" value takes precedence; without it the build default
            // applies.
            return prefs.getInt("crashMaxTimes", maxCrashTimes);
        }

        public static void decreaseCrashTimes() {
            int crashTime = getCrashTimes() - 1;
            // Floored at 0, so repeated repairs cannot drive the count negative.
            if (crashTime <= 0) {
                crashTime = 0;
            }
            Log.w("SpStartup", "decreaseCrashTimes, crashTime:" + crashTime);
            saveCrashTimes(crashTime);
        }

        public static void clampCrashTimes() {
            // Example: a maximum of 2 stores 1, one below the limit, so isCrashLimitReached stays
            // false until the next crash.
            int crashTime = getCrashMaxTimes() - 1;
            if (crashTime < 0) {
                crashTime = 0;
            }
            saveCrashTimes(crashTime);
        }

        public static int computeRepairLevel() {
            int level = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS).getInt("repairLevel", 0);
            // Example: a stored level of 2 with a crash inside the window gives 3; a level of 3
            // inside the window stays 3 after the clamp below.
            if (isWithinCrashWindow()) {
                ++level;
            } else {
                --level;
            }

            return Math.max(0, Math.min(3, level));
        }

        public static void setRepairLevel(int repairLevel) {
            SharedPreferences.Editor e = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS).edit();
            e.putInt("repairLevel", repairLevel);
            e.commit();
        }

        private static boolean isWithinCrashWindow() {
            long timestamp = getCrashTimestamp();
            // A missing timestamp reads as 0 and falls far outside the window; a timestamp later
            // than now gives a negative difference and counts as inside it.
            return System.currentTimeMillis() - timestamp < crashWindowMs;
        }
    }

    /** 记录init相关信息到 SharedPreference */
    public static void setInitTime(long time) {
        SharedPreferences.Editor e = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS).edit();
        e.putLong("initTime", time);
        e.commit();
    }

    public static long getApkModifyTime() {
        SharedPreferences prefs = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS);
        return prefs.getLong("apkModifyTime", -1L);
    }

    public static void setApkModifyTime(long time) {
        SharedPreferences.Editor e = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS).edit();
        e.putLong("apkModifyTime", time);
        e.commit();
    }

    public static long getInitTaskVer() {
        SharedPreferences prefs = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS);
        // Stored as an int and widened to long; -1 when never written, so it differs from the
        // current version until the first successful dex load.
        return prefs.getInt("initTaskVer", -1);
    }

    public static void setInitTaskVer(int ver) {
        SharedPreferences.Editor e = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS).edit();
        e.putInt("initTaskVer", ver);
        e.commit();
    }

    public static void setMultidexFailLog(String log) {
        SharedPreferences.Editor editor = StartupHelper.application.getSharedPreferences("sp_init_app", Context.MODE_MULTI_PROCESS).edit();
        editor.putString("multidexFailLog", log);
        editor.commit();
    }

}
