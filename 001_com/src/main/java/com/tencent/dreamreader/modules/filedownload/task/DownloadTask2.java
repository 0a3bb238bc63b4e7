/*
 * Base for a runnable download job that PriorityThreadPool can order: subclasses set the protected
 * priority and deadline fields, which newTaskFor copies into a PriorityFuture when the task is
 * submitted, and they supply run and cancel.
 */
package com.tencent.dreamreader.modules.filedownload.task;

import com.tencent.dreamreader.modules.filedownload.info.DownloadProgress;

public abstract class DownloadTask2 implements PriorityThreadPool.Prioritized, Runnable {
    protected long deadline;
    protected String name;
    protected DownloadProgress result;
    protected int priority = 0;
    protected int state = 0;

    public abstract void cancel();

    @Override
    public abstract void run();

    public String getName() {
        return this.name;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    public int getState() {
        return this.state;
    }

    public void setResult(DownloadProgress result) {
        this.result = result;
    }

    @Override
    public long getDeadline() {
        return this.deadline;
    }
}
