/*
 * Runs crash recovery in the background. It derives a repair level from 0 to 3 from the stored
 * level and the time of the last crash, stores it, appends a line to repairLog.txt, and reports
 * the level and crash count to the application. It then passes the level to CrashLogStore and
 * renames the external files/data directory for deletion. Afterwards it lowers the crash count,
 * keeps it below the maximum, and pads the run so that it lasts at least two seconds; it always
 * returns true.
 */
package com.tencent.news.startup;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 注意：本类请不要对外引用<br>
 * <br/>
 * 功能：崩溃修复<br/>
 */
public class RepairTask extends StartupTask {

    private static final List<String> keepFileNames;
    static {
        keepFileNames = new ArrayList<String>();
        keepFileNames.add("sp_keep_config.xml");
        keepFileNames.add(".init.tmp");
        keepFileNames.add("app_hotpatch");
        keepFileNames.add("sp_hotpatch.xml");
        keepFileNames.add("sp_report_log.xml");
        keepFileNames.add("sp_init_app.xml");
    }

    /**
     * Absolute path that getOnlineLogDir resolves once and then reuses.
     */
    private static String onlineLogDir;

    public RepairTask(Context context, TaskCallback callback) {
        super(context, callback);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Example: a stored level of 1 with the last crash 60 s ago (inside the window) gives 2; a
        // stored level of 0 with the crash outside the window gives -1, which is clamped to 0.
        int newRepairLevel = StartupPrefs.CrashGuard.computeRepairLevel();
        long start = System.currentTimeMillis();

        Log.w("RepairTask", "doInBackground, level:" + newRepairLevel);

        // The level is stored before the repair runs, so the next computeRepairLevel builds on it
        // even if this run dies partway.
        StartupPrefs.CrashGuard.setRepairLevel(newRepairLevel);
        writeRepairLog(newRepairLevel);
        StartupHelper.application.onInitProgress(newRepairLevel, StartupPrefs.CrashGuard.getCrashTimes());

        repairWithLevel(newRepairLevel);

        deleteSdCardCache();
        // 未达到最高修复级别时，递减崩溃次数
        if(newRepairLevel < 3) {
            StartupPrefs.CrashGuard.decreaseCrashTimes();
        }
        // Example: with a maximum of 2, a level-3 run skips the decrement and the count stays at
        // 2; clamping sets it to 1, so isCrashLimitReached is false at the next start unless
        // another crash happens.
        if (StartupPrefs.CrashGuard.getCrashTimes() >= StartupPrefs.CrashGuard.getCrashMaxTimes()) {
            StartupPrefs.CrashGuard.clampCrashTimes();
        }

        // If the work took less than 2 s, the task sleeps a further full 2 s; an interrupt is
        // printed and ignored.
        if (System.currentTimeMillis() - start < 2000L) {
            try {
                Thread.sleep(2000L);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private void repairWithLevel(int level) {
        // Any Throwable from CrashLogStore is swallowed so the cache cleanup and the count updates
        // still run.
        try {
            CrashLogStore.setRepairLevel(level);
        } catch (Throwable ignored) {

        }
    }

    private void deleteSdCardCache()
    {
        Log.w("RepairTask", "delSdCardCache");
        try {
            // The parent of the external cache directory is the app's external directory, so
            // files/data sits beside cache; when external storage is unavailable the call returns
            // null and the path is built by hand.
            File extFilesDir = context.getExternalCacheDir();
            if (extFilesDir != null) {
              extFilesDir = new File(extFilesDir.getParentFile(), "files/data");
            } else {
                extFilesDir = new File("/sdcard/Android/data/" + context.getPackageName() + "/files/data");
            }
            // The directory is renamed, not deleted, so it is moved aside at once as a path ending
            // in <millis>_del.
            StartupFileUtils.renameForDeletion(extFilesDir);
        } catch (Throwable ignored) {
        }
    }

    private void writeRepairLog(int newRepairLevel) {
        try {
            // The file is opened in append mode, so entries build up across runs; each entry
            // carries only the time of day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.US);
            StringBuffer log = new StringBuffer();
            log.append(simpleDateFormat.format(new Date()));
            log.append(" holy crash, try to repair, repair level:");
            log.append(newRepairLevel).append("\n");

            File file = new File(getOnlineLogDir(), "repairLog.txt");

            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file, true);
                fileWriter.write(log.toString());
                fileWriter.flush();
            } catch (FileNotFoundException e) {
                Log.e("RepairTask", e.getMessage(), e);
            } catch (IOException e) {
                Log.e("RepairTask", e.getMessage(), e);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        Log.e("RepairTask", e.getMessage(), e);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("RepairTask", e.getMessage(), e);
        }
    }

    private static String getOnlineLogDir() {
        // Lazily resolved from StartupHelper.application, which must already be set when the
        // method is first called.
        if (onlineLogDir == null) {
            Context context = StartupHelper.application;
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                onlineLogDir = new File(externalCacheDir.getParentFile(), "files/onlinelog").getAbsolutePath();
            } else {
                onlineLogDir = new File("/sdcard/Android/data/" + context.getPackageName() + "/files/onlinelog")
                        .getAbsolutePath();
            }
        }
        return onlineLogDir;
    }
}
