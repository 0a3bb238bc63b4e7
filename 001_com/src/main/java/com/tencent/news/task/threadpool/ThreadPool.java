/*
 * Keeps one fixed-size executor per level, built on first request and reused afterwards. For
 * example, a pool named "io" with parallelism 2 and 4 gives newExecutor(1) up to 4 threads, named
 * "io-1-1", "io-1-2" and so on.
 */
package com.tencent.news.task.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一组具名线程池：第 i 级的并发数为 parallelism[i]，每级只建一次，之后共用
 */
public class ThreadPool {

    private final String name;
    private final int[] parallelism;
    private final ExecutorService[] executors;

    public ThreadPool(String name, int... parallelism) {
        this.name = name;
        this.parallelism = parallelism;
        // The parallelism array is kept as given, not copied.
        this.executors = new ExecutorService[parallelism.length];
    }

    /**
     * Synchronized so that two threads asking for the same level share one executor. A level
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    public synchronized ExecutorService newExecutor(int level) {
        if (executors[level] == null) {
            final String poolName = name + "-" + level;
            ThreadPoolExecutor executor = new ThreadPoolExecutor(parallelism[level], parallelism[level], 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable runnable) {
                            return new Thread(runnable, poolName + "-" + count.incrementAndGet());
                        }
                    });
            // Core threads also end after 60 idle seconds, so an unused level holds no threads;
            // tasks queue without bound.
            executor.allowCoreThreadTimeOut(true);
            executors[level] = executor;
        }
        return executors[level];
    }
}
