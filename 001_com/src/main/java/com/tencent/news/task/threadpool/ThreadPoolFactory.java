/*
 * Shares one cached executor across the process through a singleton built at class load. The
 * executor starts threads on demand with no cap and ends any thread idle for 60 seconds.
 */
package com.tencent.news.task.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的线程池
 */
public class ThreadPoolFactory {

    private static final ThreadPoolFactory instance = new ThreadPoolFactory();

    private final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    public static ThreadPoolFactory getInstance() {
        return instance;
    }

    public ExecutorService getCachedExecutor() {
        return cachedExecutor;
    }
}
