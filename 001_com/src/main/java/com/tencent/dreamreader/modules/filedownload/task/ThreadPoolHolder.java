/*
 * Builds one PriorityThreadPool in its constructor, passing 1, 5, 60 seconds and 20.
 */
package com.tencent.dreamreader.modules.filedownload.task;

import java.util.concurrent.TimeUnit;

public class ThreadPoolHolder {
    private PriorityThreadPool executor;

    public ThreadPoolHolder() {
        createExecutor();
    }

    private void createExecutor() {
        this.executor = new PriorityThreadPool(1, 5, 60L, TimeUnit.SECONDS, 20);
    }
}
