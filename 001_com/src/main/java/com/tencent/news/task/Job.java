package com.tencent.news.task;

/**
 * A named unit of background work. The name and priority are applied to the worker thread while
 * the job runs (see TaskExecutor and ThreadPoolManager).
 */
public abstract class Job implements Runnable {

    private String threadName;
    private int threadPriority;

    public Job() {
        this("Job");
    }

    public Job(String threadName) {
        this(threadName, Thread.NORM_PRIORITY);
    }

    public Job(String threadName, int threadPriority) {
        this.threadName = threadName == null ? "Job" : threadName;
        this.threadPriority = threadPriority;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    /**
     * Wraps a plain runnable as a job with the given name.
     */
    public static Job of(String threadName, final Runnable runnable) {
        return new Job(threadName) {
            @Override
            public void run() {
                runnable.run();
            }
        };
    }
}
