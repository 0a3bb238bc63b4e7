/*
 * Installs the app's extra dex files in the background and records the result in startup
 * preferences. On success it stores the init time and the current version code, and in debuggable
 * builds the APK modification time; StartupHelper.needsReinit compares these values later. On
 * failure it saves the error text and stack trace, writes a repair state, resets the init time and
 * version to -1, clears the data directory, and leaves a .init.error marker in the cache
 * directory.
 */
package com.tencent.news.startup;

import android.content.Context;
import android.util.Log;

import com.tencent.news.startup.dex.DataPaths;
import com.tencent.news.startup.dex.RepairStore;

/**
 * 注意：本类请不要对外引用<br>
 * <br/>
 * 功能：安装dex，并记录安装时的版本信息<br/>
 */
class DexLoadTask extends StartupTask {

    public DexLoadTask(Context context, TaskCallback callback) {
        super(context, callback);
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        try {
            // Any Throwable, Errors included, lands in the catch, so a failed install never
            // escapes the task and shows only as the false result.
            DataPaths.installDex(context);
        } catch (Throwable e) {
            StartupPrefs.setMultidexFailLog(buildFailureMessage(e));
            Log.e("Application", "LoadDex fail, cause:" + e.getMessage(), e);
            markDexBroken();
            // Writing -1 as initTaskVer makes the stored version differ from the current one, so
            // needsReinit reports true on a VM below 2.1 at the next launch.
            recordLoadFailure();
            StartupFileUtils.deleteAppDataFiles(context);
            // 创建加载失败的标记文件
            StartupFileUtils.ensureFileExists(StartupFileUtils.getInitErrorFile(context));
            return false;
        }
        recordLoadSuccess();
        return true;
    }

    private String buildFailureMessage(Throwable throwable) {
        return "LoadDex fail, cause:\n" + throwable.getMessage() + "\n"
                + CrashLogStore.stackTraceOf(throwable);
    }

    private void recordLoadSuccess() {
        StartupPrefs.setInitTime(System.currentTimeMillis());
        StartupPrefs.setInitTaskVer(StartupHelper.getVersionCode());
        updateApkModifyTime();
    }

    private void recordLoadFailure() {
        StartupPrefs.setInitTime(-1L);
        StartupPrefs.setInitTaskVer(-1);
    }

    private void markDexBroken() {
        RepairStore.saveState(context, -1L, -1L, 1);
    }

    private void updateApkModifyTime() {
        // The APK time is tracked only in debuggable builds, which is the only case where
        // needsReinit compares it; a reinstalled debug APK with an unchanged version code then
        // still triggers a reinit.
        if (!StartupHelper.isDebuggable()) {
            return;
        }
        long lastModified = StartupHelper.getApkLastModified();
        if (lastModified != StartupPrefs.getApkModifyTime()) {
            StartupPrefs.setApkModifyTime(lastModified);
        }
    }
}
