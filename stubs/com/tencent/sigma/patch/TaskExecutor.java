package com.tencent.sigma.patch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): runs its tasks and requests on one background thread.
 */
class TaskExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    static void submit(Runnable runnable) {
        executor.submit(runnable);
    }
}
