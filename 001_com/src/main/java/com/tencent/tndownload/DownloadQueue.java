/*
 * Runs download tasks on a fixed pool of two threads. Tasks that arrive while both threads are
 * busy wait in a shared priority queue. The queue hands out the highest priority first, because
 * DownloadTask.compareTo puts higher priorities earlier.
 */
package com.tencent.tndownload;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the downloads, two at a time; waiting ones leave the queue highest priority first.
 */
public class DownloadQueue {

    private static final int CONCURRENT_DOWNLOADS = 2;

    private static final PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>();
    /**
     * Core and maximum size are equal, so the unbounded queue takes every extra task and no third
     * thread is ever made.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CONCURRENT_DOWNLOADS, CONCURRENT_DOWNLOADS,
            60, TimeUnit.SECONDS, queue);

    public static void add(DownloadTask task) {
        executor.execute(task);
    }

    /**
     * This is the live queue of waiting tasks, not a copy; tasks already running are no longer in
     * it.
     */
    public static PriorityBlockingQueue<Runnable> getQueue() {
        return queue;
    }

    public abstract static class DownloadTask implements Runnable, Comparable<Runnable> {
        private final String url;
        private final int priority;

        public DownloadTask(String url, int priority) {
            this.url = url;
            this.priority = priority;
        }

        public String getUrl() {
            return url;
        }

        public abstract void execute();

        @Override
        public void run() {
            execute();
        }

        @Override
        public int compareTo(Runnable other) {
            int otherPriority = other instanceof DownloadTask ? ((DownloadTask) other).priority : 0;
            // The order is reversed: this priority 5 against another's 2 gives -1, so the 5 leaves
            // the queue first. A Runnable that is not a DownloadTask counts as priority 0.
            return otherPriority < priority ? -1 : (otherPriority == priority ? 0 : 1);
        }
    }
}
