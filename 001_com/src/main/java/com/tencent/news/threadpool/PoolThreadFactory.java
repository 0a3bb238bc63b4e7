/*
 * Names each new worker after its pool with a running count. The atomic counter starts at 0, so
 * pool "io" gives "io-1" and then "io-2", even when threads are made concurrently.
 */
package com.tencent.news.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the worker threads of a named pool: "name-1", "name-2", ...
 */
public class PoolThreadFactory implements ThreadFactory {

    private final String poolName;
    private final AtomicInteger count = new AtomicInteger(0);

    public PoolThreadFactory(String poolName) {
        this.poolName = poolName;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, poolName + "-" + count.incrementAndGet());
    }
}
