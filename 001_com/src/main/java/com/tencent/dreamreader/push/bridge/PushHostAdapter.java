/*
 * Lets the push module reach host services: the Application instance, its foreground flag,
 * main-thread posting, background jobs, log upload, toasts and analytics events. Posting and
 * removing runnables go to the Application's own post, postDelayed and removeCallbacks, so a task
 * passed to postDelayed can later be cancelled with removeCallbacks using the same Runnable.
 * runTask hands named work to TaskExecutor. Logging is gated by two mutable static flags that
 * every instance shares, and writeLog maps numeric priorities onto LogUploader levels. Events go
 * to Boss with the Application as context.
 */
package com.tencent.dreamreader.push.bridge;

import android.app.Application;
import android.widget.Toast;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.report.boss.Boss;
import com.tencent.dreamreader.system.ReBootBroadcastReceiver;
import com.tencent.news.push.bridge.HostBridge;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.sigma.SigmaManager;

import java.util.Properties;

/**
 * Host-side provider for the push bridge. Every platform call goes through the Application
 * returned by getInstance(), so each method depends on that call.
 */
public class PushHostAdapter implements HostBridge.HostProvider {
    /**
     * Shared by all instances; when false, printLog returns before looking at the priority.
     */
    public static boolean logEnabled = true;
    /**
     * Shared by all instances; when false, writeLog drops every message before the priority
     * switch.
     */
    public static boolean infoLogEnabled = true;

    @Override
    public Application getApplication() {
        return com.tencent.dreamreader.system.Application.getInstance();
    }

    @Override
    public boolean isForeground() {
        // Reads the public foreground field on each call, so the answer tracks the field's current
        // value without caching.
        return com.tencent.dreamreader.system.Application.getInstance().foreground;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public void registerRebootReceiver() {
        // Each call creates a new ReBootBroadcastReceiver and registers it through SigmaManager
        // with the Application as context.
        SigmaManager.register(com.tencent.dreamreader.system.Application.getInstance(), new ReBootBroadcastReceiver());
    }

    @Override
    public void disableSigma() {
        SigmaManager.setEnabled(com.tencent.dreamreader.system.Application.getInstance(), false);
    }

    @Override
    public void removeCallbacks(Runnable task) {
        com.tencent.dreamreader.system.Application.getInstance().removeCallbacks(task);
    }

    @Override
    public void postDelayed(Runnable task, long delayMillis) {
        com.tencent.dreamreader.system.Application.getInstance().postDelayed(task, delayMillis);
    }

    @Override
    public void post(Runnable task) {
        com.tencent.dreamreader.system.Application.getInstance().post(task);
    }

    @Override
    public void runTask(final String taskName, final Runnable task) {
        // A null task is ignored. Otherwise it is wrapped in a Job carrying taskName, and
        // TaskExecutor runs the Job, which runs the task.
        if (task == null) {
            return;
        }
        TaskExecutor.execute(new Job(taskName) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    @Override
    public void printLog(int priority, String tag, String msg, Throwable throwable) {
        if (!logEnabled) {
            return;
        }
        switch (priority) {
            default:
                return;
        }
    }

    @Override
    public void writeLog(int priority, String tag, String msg, Throwable throwable) {
        if (!infoLogEnabled) {
            return;
        }
        // priority: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
        switch (priority) {
            case 4:
                // The two-argument logError is used when there is no throwable, and the
                // three-argument overload when there is one.
                if (throwable == null) {
                    LogUploader.logError(tag, msg);
                } else {
                    LogUploader.logError(tag, msg, throwable);
                }
                break;
            case 3:
                LogUploader.logInfo(tag, msg);
                break;
            case 2:
                LogUploader.logInfo(tag, msg);
                break;
            case 1:
                LogUploader.logDebug(tag, msg);
                break;
            case 0:
                LogUploader.logVerbose(tag, msg);
                break;
        }
    }

    @Override
    public void onEvent(String key) {

    }

    @Override
    public void showToast(String msg) {
        // Uses the Application as context and the long duration. Android's Toast.makeText needs a
        // thread with a Looper, so callers should be on such a thread.
        Toast.makeText(com.tencent.dreamreader.system.Application.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void reportEvent(String event, Properties properties) {
        // The event name and properties reach Boss.trackCustomEvent unchanged.
        Boss.trackCustomEvent(com.tencent.dreamreader.system.Application.getInstance(), event, properties);
    }
}
