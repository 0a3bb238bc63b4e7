/*
 * Runs background work on four lazily built, identically configured thread pools, one each for
 * request, ping, fodder and general tasks, and also offers unpooled threads and main-thread
 * posting. Each add method ignores a null task, builds its pool on first use and then hands the
 * task to it. One eagerly created singleton holds the pools, and all four are created under the
 * same class lock. stop shuts down whichever pools have been built so far.
 */
package com.tencent.ads.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdTaskPool {
    /**
     * These sizes apply to all four executors: 2 core threads, at most 3 threads, extra threads
     * idle out after 2 seconds, and a queue of 20 tasks.
     */
    public static final int ARRAY_QUEUE_SIZE = 20;
    public static final int ACTIVE_SIZE = 2;
    public static final int MAX_SIZE = 3;
    public static final int ALIVE_TIME = 2;
    private static final AdTaskPool instance = new AdTaskPool();
    private ThreadPoolExecutor requestExecutor;
    private ThreadPoolExecutor pingExecutor;
    private ThreadPoolExecutor fodderExecutor;
    private ThreadPoolExecutor taskExecutor;
    /**
     * Bound to the main looper at class load, so posted callbacks run on the UI thread whichever
     * thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdTaskPool() {
    }

    public synchronized static AdTaskPool getInstance() {
        return instance;
    }

    public void addRequestTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ensureRequestExecutor();
        requestExecutor.execute(runnable);
    }

    public void addPingTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ensurePingExecutor();
        pingExecutor.execute(runnable);
    }

    public void addTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ensureTaskExecutor();
        taskExecutor.execute(runnable);
    }

    public void addFodderTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ensureFodderExecutor();
        fodderExecutor.execute(runnable);
    }

    /**
     * Counts free core slots of the fodder pool, or 2 before the pool exists. The result can drop
     * to -1, because a third, non-core thread may be active once the queue is full: 1 busy thread
     * gives 1, and 3 busy threads give -1.
     */
    public int getAvailableActiveCountOfFodderExecutor() {
        if (fodderExecutor != null) {
            return ACTIVE_SIZE - fodderExecutor.getActiveCount();
        } else {
            return ACTIVE_SIZE;
        }
    }

    private void ensureRequestExecutor() {
        if (requestExecutor == null) {
            synchronized (AdTaskPool.class) {
                if (requestExecutor == null) {
                    // With a bounded queue, a third thread starts only after 20 tasks are already
                    // waiting. Past that point DiscardOldestPolicy drops the longest-queued task
                    // to admit the new one, so tasks can be lost without any error. The second
                    // null check under the class lock makes concurrent first callers share one
                    // pool.
                    requestExecutor = new ThreadPoolExecutor(ACTIVE_SIZE, MAX_SIZE,
                            ALIVE_TIME, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(ARRAY_QUEUE_SIZE), new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
    }

    private void ensurePingExecutor() {
        if (pingExecutor == null) {
            synchronized (AdTaskPool.class) {
                if (pingExecutor == null) {
                    pingExecutor = new ThreadPoolExecutor(ACTIVE_SIZE, MAX_SIZE, ALIVE_TIME,
                            TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(ARRAY_QUEUE_SIZE), new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
    }

    private void ensureFodderExecutor() {
        if (fodderExecutor == null) {
            synchronized (AdTaskPool.class) {
                if (fodderExecutor == null) {
                    fodderExecutor = new ThreadPoolExecutor(ACTIVE_SIZE, MAX_SIZE, ALIVE_TIME,
                            TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(ARRAY_QUEUE_SIZE), new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
    }

    private void ensureTaskExecutor() {
        if (taskExecutor == null) {
            synchronized (AdTaskPool.class) {
                if (taskExecutor == null) {
                    taskExecutor = new ThreadPoolExecutor(ACTIVE_SIZE, MAX_SIZE, ALIVE_TIME,
                            TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(ARRAY_QUEUE_SIZE), new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
    }

    /**
     * Starts a fresh unpooled thread on every call, so the queue limits and the discard policy
     * never apply here.
     */
    public void runImmediately(Runnable runnable) {
        if (runnable != null) {
            new Thread(runnable).start();
        }
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. The fields keep their
     * references, so a later add reaches a shut-down pool, where DiscardOldestPolicy silently
     * drops the task.
     */
    public void stop() {
        if (requestExecutor != null) {
            requestExecutor.shutdownNow();
        }
        if (pingExecutor != null) {
            pingExecutor.shutdownNow();
        }
        if (fodderExecutor != null) {
            fodderExecutor.shutdownNow();
        }
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
        }
    }

    public static void runOnUIThread(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    public static void runOnUIThreadDelay(Runnable r, long delayMillis) {
        if (r != null) {
            mainHandler.postDelayed(r, delayMillis);
        }
    }
}
