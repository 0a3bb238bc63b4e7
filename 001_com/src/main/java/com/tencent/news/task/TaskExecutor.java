/*
 * Every entry point, from submit to runInIOPool, forwards the job to the same ThreadPoolManager
 * execute call, so choosing one over another changes nothing about where or how the job runs.
 */
package com.tencent.news.task;

import com.tencent.news.threadpool.ThreadPoolManager;

/**
 * Runs jobs off the main thread, on the shared pool of ThreadPoolManager.
 */
public class TaskExecutor {

    public static void execute(Job job) {
        ThreadPoolManager.getInstance().execute(job);
    }

    public static void submit(Job job) {
        execute(job);
    }

    public static void post(Job job) {
        execute(job);
    }

    public static void postBackground(Job job) {
        execute(job);
    }

    public static void addJob(Job job) {
        execute(job);
    }

    public static void runOnWorker(Job job) {
        execute(job);
    }

    public static void runInPool(Job job) {
        execute(job);
    }

    public static void runInIOPool(Job job) {
        execute(job);
    }
}
