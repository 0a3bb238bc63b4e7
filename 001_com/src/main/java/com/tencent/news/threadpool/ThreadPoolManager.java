/*
 * Runs Jobs on one shared pool named RunnablePool, created once through a holder class. execute
 * renames the job's thread through ThreadNameHelper, wraps the job with ThreadMonitor timing in
 * debug mode, and submits it. Jobs the pool rejects are logged and passed to a lazily created
 * single-thread fallback pool.
 */
package com.tencent.news.threadpool;

import com.tencent.news.task.Job;
import com.tencent.news.task.handler.MainHandler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPoolManager {

    private static int queueCapacity = 128;

    //CPU 核数
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Gives between 2 and 4 core threads: 8 CPUs give min(7, 4) = 4, and 2 CPUs give max(2, 1) =
     * 2.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * With 8 CPUs the pool allows up to 17 threads.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private NamedThreadPoolExecutor executor;

    private ThreadPoolManager() {
        //线程池
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(queueCapacity);
        // Under ThreadPoolExecutor rules, new jobs fill the core threads first, then the 128-slot
        // queue, then extra threads up to the maximum, and only then reach the reject handler.
        executor = new NamedThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS, queue, new PoolThreadFactory("RunnablePool"), new LoggingRejectHandler("RunnablePool"));
        executor.setPoolName("RunnablePool");
        // Core threads also exit after 30 idle seconds, so an idle pool ends up with no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    private static class SingletonHolder {
        public static ThreadPoolManager instance = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return SingletonHolder.instance;
    }

    public void execute(Job runnable) {
        if (runnable == null) {
            return;
        }
        runnable.setThreadName(ThreadNameHelper.buildName("RunnablePool", runnable.getThreadName()));
        // Wrapping happens after renaming, so the monitor reads the new name.
        if (MainHandler.getInstance().isDebug()) {
            if (ThreadMonitorSwitch.recordEnabled) {
                runnable = ThreadMonitor.wrapWithRecord(runnable);
            } else {
                runnable = ThreadMonitor.wrapWithLog(runnable);
            }
        }
        executor.execute(runnable);
    }


    /**
     * 线程工厂的接口
     */
    public Thread newThread(Runnable runnable, String name) {
        // Builds a new ThreadGroup on every call and gives the thread priority 3, below
        // Thread.NORM_PRIORITY of 5.
        final ThreadGroup threadGroup = new ThreadGroup("ThreadGroup#RunnablePool");
        Thread mThread = new Thread(threadGroup, runnable, name);
        mThread.setPriority(3);
        return mThread;
    }

    /**
     * 任务被拒绝时使用的单线程后备线程池
     */
    private static class RejectExecutorHolder {
        /**
         * The unbounded queue lets the fallback accept jobs while it runs, executing them one at a
         * time in arrival order.
         */
        private static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        private static final ThreadPoolExecutor executor =
                new NamedThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, queue,
                        new RejectThreadFactory("reject"), new LoggingRejectHandler("reject"));
    }

    /**
     * 提交任务被拒绝时的处理器：记录日志并转交后备线程池
     */
    public static class LoggingRejectHandler implements RejectedExecutionHandler {

        public String poolName;

        public LoggingRejectHandler(String poolName) {
            this.poolName = poolName;
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            MainHandler.getInstance().log("RunnablePool",
                    "too much execute reject called " + poolName);
            // The job runs on the fallback pool instead of being dropped; the first such call
            // loads RejectExecutorHolder and creates that pool.
            RejectExecutorHolder.executor.execute(r);
        }
    }
}
