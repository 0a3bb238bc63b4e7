/*
 * A ThreadPoolExecutor whose hooks rename a worker for the length of one Job. beforeExecute copies
 * the job's thread name and priority onto the worker, and afterExecute puts back the pool name and
 * normal priority.
 */
package com.tencent.news.threadpool;

import com.tencent.news.task.Job;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool whose worker takes the name and priority of the job it runs, and the pool's name again
 * when the job ends.
 */
public class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    private String poolName = "pool";

    public NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                   RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Only a bare Job is renamed. Work passed through submit arrives wrapped in a FutureTask,
        // so the worker keeps its current name.
        if (r instanceof Job) {
            Job job = (Job) r;
            t.setName(job.getThreadName());
            int priority = job.getThreadPriority();
            // Thread.setPriority throws for values outside 1..10, so a priority such as 0 is
            // skipped and the worker keeps its priority.
            if (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY) {
                t.setPriority(priority);
            }
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Runs on the same worker after every task, even one that threw, so the next task never
        // inherits the last job's name or priority.
        Thread.currentThread().setName(poolName);
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
    }
}
