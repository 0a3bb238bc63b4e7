/*
 * Thread pool whose work queue hands out tasks by priority, then by deadline. Each submit wraps
 * the task through newTaskFor in a PriorityFuture, copying getPriority and getDeadline from a
 * Prioritized task, or 0 and 0 otherwise. The PriorityBlockingQueue orders those futures with
 * TaskComparator. Ordering applies only to queued tasks; a task handed straight to a free thread
 * runs at once.
 */
package com.tencent.dreamreader.modules.filedownload.task;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {

    /**
     * Future that carries the ordering keys; its natural order and the queue comparator both go
     * through compareOrder.
     */
    public static final class PriorityFuture<T> extends FutureTask<T> implements Comparable {
        private final long deadline;
        /**
         * Kept only for equals; it stays null for Callable tasks.
         */
        private Runnable runnable = null;
        private final int priority;

        public PriorityFuture(int priority, long deadline, Runnable r, T result) {
            super(r, result);
            this.runnable = r;
            this.priority = priority;
            this.deadline = deadline;
        }

        public PriorityFuture(int priority, long deadline, Callable<T> c) {
            super(c);
            this.priority = priority;
            this.deadline = deadline;
        }

        @Override
        public int compareTo(Object obj) {
            return compareOrder((PriorityFuture) obj);
        }

        // higher priority first, then earlier deadline
        public int compareOrder(PriorityFuture<T> other) {
            // Example: priority 5 against 3 gives 3 - 5 = -2, hence -1, so the 5 leaves the queue
            // first; equal priorities with deadlines 100 and 200 give -100, so deadline 100 goes
            // first.
            long diff = other.priority - this.priority;
            if (diff == 0) {
                diff = this.deadline - other.deadline;
            }
            if (0 == diff) {
                return 0;
            }
            return 0 > diff ? -1 : 1;
        }

        /**
         * Compares priority and the wrapped Runnable only, or identity when there is no Runnable.
         * The deadline is ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PriorityFuture)) {
                return false;
            }
            PriorityFuture element = (PriorityFuture) obj;
            return this.priority == element.priority
                    && (element.runnable == null ? element == this : element.runnable.equals(this.runnable));
        }
    }

    public interface Prioritized {
        long getDeadline();

        int getPriority();
    }

    /**
     * PriorityBlockingQueue is unbounded, so maxQueue only sets its starting capacity and must be
     * at least 1.
     */
    public PriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, int maxQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue(maxQueue, new TaskComparator()));
    }

    /**
     * Each submit wraps the task with newTaskFor before execute, so what reaches the queue is a
     * PriorityFuture; a null task throws NullPointerException.
     */
    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) {
            throw new NullPointerException();
        }
        RunnableFuture<Object> ftask = newTaskFor(task, null);
        execute(ftask);
        return ftask;
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (task == null) {
            throw new NullPointerException();
        }
        RunnableFuture<T> ftask = newTaskFor(task, result);
        execute(ftask);
        return ftask;
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (task == null) {
            throw new NullPointerException();
        }
        RunnableFuture<T> ftask = newTaskFor(task);
        execute(ftask);
        return ftask;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> runnable) {
        // A task that is not Prioritized gets priority 0 and deadline 0, which places it after any
        // higher priority and before a same-priority task with a later positive deadline.
        if (runnable instanceof Prioritized) {
            Prioritized callable = (Prioritized) runnable;
            return new PriorityFuture(callable.getPriority(), callable.getDeadline(), runnable);
        }
        return new PriorityFuture(0, 0L, runnable);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        if (runnable instanceof Prioritized) {
            Prioritized task = (Prioritized) runnable;
            return new PriorityFuture(task.getPriority(), task.getDeadline(), runnable, value);
        }
        return new PriorityFuture(0, 0L, runnable, value);
    }

    private static class TaskComparator implements Comparator {
        private TaskComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTasks((Runnable) o1, (Runnable) o2);
        }

        public int compareTasks(Runnable r1, Runnable r2) {
            // Anything else in the queue, such as a plain Runnable passed to execute, compares
            // equal to every task, so it has no defined place relative to them.
            if (r1 instanceof PriorityFuture && r2 instanceof PriorityFuture) {
                PriorityFuture element = (PriorityFuture) r1;
                PriorityFuture element2 = (PriorityFuture) r2;
                return element.compareOrder(element2);
            }
            return 0;
        }
    }
}
