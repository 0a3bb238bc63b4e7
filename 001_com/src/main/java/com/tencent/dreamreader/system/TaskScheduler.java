/*
 * Runs app startup work on its own HandlerThread. The constructor creates the thread, start posts
 * onAppCreate to it, and onAppCreate calls the InitManager steps in a fixed order, stores the
 * remote image host config in FrescoHelper, registers the network listener and schedules the
 * delayed task. That task, built once by getDelayTask as a SingleRunTask, hands preloading and
 * receiver registration to TaskExecutor as a Job.
 */
package com.tencent.dreamreader.system;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.common.util.StartupTracker;
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.netperf.NetPerfReporter;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;

/**
 * 启动任务调度，管理启动任务。<br/>
 * <p>
 * 如要添加任务请提供init方法，将逻辑放到 {@link InitManager} 中.
 */
public class TaskScheduler {

    private volatile Runnable delayedTask;

    private Handler handler;
    /**
     * Default delay for the task scheduled at the end of onAppCreate; being a mutable static, it
     * is read when onAppCreate runs, not at construction.
     */
    public static long delayMillis = 5000;

    private InitManager initManager;

    /**
     * Nothing runs until start is called; the handler exists from construction, so start is safe
     * to call right after.
     */
    public TaskScheduler(InitManager initManager) {
        this.initManager = initManager;
        initHandler();
        StartupTracker.getInstance().record(StartupTracker.BOOT_STARTUP_KEY, "initHandler end");

        StartupTracker.getInstance().record(StartupTracker.BOOT_STARTUP_KEY, "registerReceiver end");


    }

    private void initHandler() {
        HandlerThread thread = new HandlerThread("TaskScheduler_");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAppCreate();
            }
        });
    }

    protected void onAppCreate() {
        LogUploader.logInfo2("Application", "onCreate");
        initManager.prepareSdkInit();


        FrescoHelper.setConfig( RemoteConfigHelper.getInstance().getConfig());

        initManager.initGdt();

        initManager.initAds();

        initManager.initVideoSdk();

        initManager.initSoLibs();


        NetPerfReporter.registerNetworkListener();
        scheduleDelayTask(delayMillis);

    }

    /**
     * Removes any pending post of the same task before posting, so calling again restarts the
     * countdown instead of queuing it twice; once the SingleRunTask has run, later posts do
     * nothing.
     */
    public void scheduleDelayTask(long delayMillis) {
        Runnable task = getDelayTask();
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Called from the delayed job; registration goes through a further Job posted via
     * Application.post.
     */
    private void initReceiver() {
        Application.getInstance().post(new Job("initReceiver") {
            @Override
            public void run() {
                initManager.registerReceivers();
            }
        });

    }

    /**
     * Double-checked locking on the volatile field keeps a single task instance, which
     * removeCallbacks needs in order to find the pending post.
     */
    private Runnable getDelayTask() {
        if (delayedTask == null) {
            synchronized (this) {
                if (delayedTask == null) {
                    delayedTask = new SingleRunTask() {
                        @Override
                        public void doWork() {
                            StartupTracker.getInstance().record(StartupTracker.BOOT_STARTUP_KEY, "afterPageListDelayTask start");
                            TaskExecutor.execute(new Job("TaskScheduler_#InitStartupDelayTask") {
                                @Override
                                public void run() {

                                    initManager.initPreload();
                                    initReceiver();




                                }
                            });

                        }
                    };
                }
            }
        }
        return delayedTask;
    }


}
