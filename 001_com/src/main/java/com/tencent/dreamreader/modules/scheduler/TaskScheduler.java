/*
 * Keeps one daemon Timer and a concurrent map from string ids to pending TimerTasks. Every
 * scheduling call ends in the four-argument schedule, which registers the wrapped Runnable under a
 * fresh id before the timer receives it. cancel and its aliases remove the id and cancel its task.
 */
package com.tencent.dreamreader.modules.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs delayed and repeating tasks on one timer thread. Every scheduled task gets a String id,
 * which cancel/cancelTask/removeCallbacks take back.
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    /**
     * A daemon thread does not keep the process alive; all tasks share this one thread, so a slow
     * task delays the others.
     */
    private final Timer timer = new Timer("TaskScheduler", true);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The map is concurrent because the timer thread removes one-shot entries while callers add
     * and cancel.
     */
    private final Map<String, TimerTask> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public String schedule(Runnable runnable, long delay) {
        return schedule(runnable, delay, 0, false);
    }

    public String schedule(Runnable runnable, long delay, long period) {
        return schedule(runnable, delay, period, false);
    }

    /**
     * A period of 0 or less runs the task once. With runOnMain the task is posted to the main
     * thread at each run.
     */
    public String schedule(final Runnable runnable, long delay, long period, final boolean runOnMain) {
        // Ids count up from 1 as text, so the first task gets "1" and the next gets "2".
        final String id = String.valueOf(nextId.incrementAndGet());
        final boolean once = period <= 0;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (once) {
                    // The entry is dropped before the task runs, so cancelling a one-shot that has
                    // already fired finds nothing.
                    tasks.remove(id);
                }
                if (runOnMain) {
                    mainHandler.post(runnable);
                } else {
                    runnable.run();
                }
            }
        };
        tasks.put(id, task);
        if (once) {
            // Negative delays are clamped to 0, which Timer requires, so a delay of -50 runs at
            // once.
            timer.schedule(task, Math.max(0, delay));
        } else {
            // Repeats are fixed-delay: each run is timed from the actual start of the previous
            // one.
            timer.schedule(task, Math.max(0, delay), period);
        }
        return id;
    }

    public String scheduleTask(Runnable runnable, long delay) {
        return schedule(runnable, delay);
    }

    public String postDelayed(Runnable runnable, long delay) {
        return schedule(runnable, delay);
    }

    public void cancel(String id) {
        if (id == null) {
            return;
        }
        TimerTask task = tasks.remove(id);
        if (task != null) {
            task.cancel();
        }
    }

    public void cancelTask(String id) {
        cancel(id);
    }

    public void removeCallbacks(String id) {
        cancel(id);
    }
}
