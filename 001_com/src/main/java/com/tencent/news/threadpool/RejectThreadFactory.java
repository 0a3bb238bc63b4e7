package com.tencent.news.threadpool;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the single thread of the fallback pool that runs rejected jobs.
 */
public class RejectThreadFactory implements ThreadFactory {

    private final String name;

    public RejectThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "RejectPool#" + name);
    }
}
