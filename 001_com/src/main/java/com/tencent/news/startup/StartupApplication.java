/*
 * Bootstraps each process of the app on top of RePluginApplication. attachBaseContext picks the
 * RePlugin attach path by comparing the process name with the package name. It then installs a
 * crash handler that may record a startup crash before handing it to the previous handler. For
 * every process except the init process, it checks whether a repair is needed. When a repair is
 * needed, the main process either blocks for up to 30 seconds on lock and error files or calls
 * startStartupActivity, and the push process may call startStartupActivity too. pluginEnabled then
 * decides whether DataPaths.init runs.
 */
package com.tencent.news.startup;

import android.content.Context;
import android.util.Log;

import com.qihoo360.replugin.RePluginApplication;

import com.tencent.news.startup.paths.DataPaths;

import java.io.File;
import java.util.Locale;

/**
 * 启动Application。
 *
 */
public abstract class StartupApplication extends RePluginApplication {

    /**
     * Starts true. A needed repair clears it, a reinit sets it back to true, and an extraction
     * error clears it again.
     */
    public boolean pluginEnabled = true;    // 是否继续正常的初始化流程

    protected String processName; // 当前进程名称

    @Override
    protected void attachBaseContext(Context base) {
        processName = StartupHelper.getCurrentProcessName(base);
        // Processes whose name differs from the package call ʻ(base) instead of
        // super.attachBaseContext; the field ʻ is set false here and true in the other branch.
        if (!isCurrentPackage(base)) {
            this.ʻ = false;
            ʻ(base);
            Log.e("attach", "enter do Replugin attachBaseContext NO only origin" + processName);
        }
        else {
            Log.e("attach", "enter do Replugin attachBaseContext YES " + processName);
            this.ʻ = true;
            super.attachBaseContext(base);
        }

        // 保存默认的UncaughtExceptionHandler，记录崩溃后再交给它处理
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.w("StartupApplication", "uncaughtException");
                // shouldReportCrash only decides whether CrashGuard records the crash. With no
                // previous handler, nothing further handles the crash here.
                if (shouldReportCrash()) {
                    StartupPrefs.CrashGuard.onCrash(ex);
                }
                if (defaultHandler != null) {
                    Log.w("StartupApplication", "uncaughtException, trigger default crashHandler");
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });

        // Init进程不用走后面的流程
        if (isInitProcess()) {
            return;
        }

        if (StartupHelper.needsRepair()) {
            Log.w("StartupApplication", "start Init Process");
            pluginEnabled = false;

            if (isMainPackage()) {
                prepareInitProcess();
            }
            else if (isPushProcess()) {
                finishPluginInit();
            }
        }

        if (pluginEnabled) {
            DataPaths.init(this);
        }
    }

    /**
     * 准备初始化进程
     */
    private void prepareInitProcess() {
        if (StartupHelper.needsReinit()) {
            // Turns the plugin path back on, then blocks attachBaseContext inside
            // startMultiDexTask until the lock file goes, an error file appears or 30 s pass.
            pluginEnabled = true;
            startMultiDexTask();
        }
        else {
            StartupHelper.startStartupActivity(this, true);
        }
    }

    /**
     * 结束初始化进程
     */
    private void finishPluginInit() {
        if (StartupHelper.needsReinit()) {
            StartupHelper.startStartupActivity(this, false);
        }
    }


    /**
     * 等待StartupActivity完成时用到的锁文件与出错文件。
     * 等待结束后任一文件仍存在，即视为失败。
     */
    private File dexLockFile;
    private File dexDoneFile;

    private void startMultiDexTask() {
        dexLockFile = StartupFileUtils.getInitTmpFile(this);
        dexDoneFile = StartupFileUtils.getInitErrorFile(this);
        // The lock file must exist before startStartupActivity is called, because its later
        // deletion is the success signal that waitForExtraction watches for.
        StartupFileUtils.ensureFileExists(dexLockFile);
        StartupHelper.startStartupActivity(this, true);

        // Clears any leftover error file, so only one written during this wait counts.
        StartupFileUtils.deleteFile(dexDoneFile);
        waitForExtraction();

        Log.e("StartupApplication", "startMultiDexTaskAndWaitForIt, isExtractError:" + isExtractError());
        if (isExtractError()) {
            Log.e("StartupApplication", "MultiDex install failed!");

            pluginEnabled = false;

            // Both files are removed on failure so the next start begins with neither present.
            StartupFileUtils.deleteFile(dexLockFile);
            StartupFileUtils.deleteFile(dexDoneFile);
        }
    }

    private void waitForExtraction() {
        int waitCnt = 0;
        final int TIME = 100;
        // 100 ms per iteration times 300 iterations caps the wait at about 30 s.
        final int WAIT_TIME_OUT = 300;//for 30s
        try {
            // The loop stops when the lock file disappears, the error file appears or the cap is
            // reached; an interrupt also ends the wait early.
            while (dexLockFile.exists() && !dexDoneFile.exists() &&
                    waitCnt < WAIT_TIME_OUT) {
                Log.w("StartupApplication", "attachBase, wait");
                Thread.sleep(TIME);
                ++waitCnt;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean isExtractError() {
        // Either file still present means failure: a lock file left after a timeout, or an error
        // file that was written. For example, a lock deleted after 4 s with no error file gives
        // false.
        return dexLockFile.exists() || dexDoneFile.exists();
    }

    public abstract boolean reportCrashLog(String logInfo, boolean isDexRelated, StartupMarker marker);

    public abstract void onInitProgress(int progress, int maxProgress);

    public abstract void reportError(String key, String value, Throwable tr);

    public abstract boolean shouldReportCrash();

    public boolean isCurrentPackage(Context base) {
        // True when the process name equals the package name, which is the default process.
        return processName.equals(base.getPackageName());
    }

    public boolean isMainPackage() {
        return processName.equals(getPackageName());
    }

    public boolean isInitProcess() {
        // A case-insensitive substring match, so a name such as com.example:init counts. Locale.US
        // keeps the upper-casing independent of the device locale.
        return processName.toUpperCase(Locale.US).contains("INIT");
    }

    public boolean isPushProcess() {
        return processName.toUpperCase(Locale.US).contains("PUSH");
    }

}
