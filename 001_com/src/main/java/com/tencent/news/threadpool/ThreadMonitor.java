/*
 * Times Job runs for debugging. Each wrapper numbers a run from a shared counter and measures both
 * wall-clock time (currentTimeMillis) and thread CPU time (SystemClock.currentThreadTimeMillis)
 * around the inner run, then logs the result. wrapWithRecord also keeps the record in
 * monitorRecords, while wrapWithLog discards it. MonitorRecord orders records by duration, longest
 * first.
 */
package com.tencent.news.threadpool;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.news.task.Job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对线程进行监控
 */
public class ThreadMonitor {

    /**
     * Both wrappers share this counter, so sequence numbers stay distinct and increasing across
     * all threads until the int wraps.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * A synchronized list written from pool threads. Nothing in this class removes entries, so it
     * grows by one record per run of wrapWithRecord or call to addRecord.
     */
    public static List<MonitorRecord> monitorRecords = Collections.synchronizedList(new ArrayList<MonitorRecord>());

    /**
     * 包装任务，统计执行耗时并打印日志
     */
    public static Job wrapWithLog(final Job runnable) {
        return new Job() {
            @Override
            public void run() {
                MonitorRecord monitorRecord = new MonitorRecord();
                monitorRecord.sequence = sequenceCounter.getAndIncrement();
                monitorRecord.threadId = Thread.currentThread().getId();
                // The name is read before the run; the priority is read only after it.
                monitorRecord.threadName = runnable.getThreadName();
                monitorRecord.startTime = System.currentTimeMillis();
                monitorRecord.cpuStartTime = SystemClock.currentThreadTimeMillis();
                // If the inner run throws, the exception propagates and nothing after this line
                // runs, so that run is neither timed nor logged.
                runnable.run();
                monitorRecord.priority = runnable.getThreadPriority();
                monitorRecord.endTime = System.currentTimeMillis();
                // Wall-clock and CPU durations differ when the thread waits: a run starting at
                // 1000 and ending at 1250 has a duration of 250 ms even if its CPU duration is
                // only 5.
                monitorRecord.duration = monitorRecord.endTime - monitorRecord.startTime;
                monitorRecord.cpuEndTime = SystemClock.currentThreadTimeMillis();
                monitorRecord.cpuDuration = monitorRecord.cpuEndTime - monitorRecord.cpuStartTime;
                // Runs whose name contains TimerTaskManager#cancelTimerTask are timed but not
                // logged; getThreadName must be non-null for this check.
                if (monitorRecord.threadName.indexOf("TimerTaskManager#cancelTimerTask") < 0) {
                    Log.w("--------app--------", "ThreadMonitor-- name:" + monitorRecord.threadName + " start:" + monitorRecord.startTime + "   diff:" + monitorRecord.duration);
                }
            }
        };
    }

    /**
     * 包装任务，统计执行耗时，保存记录并打印日志
     */
    public static Job wrapWithRecord(final Job runnable) {

        return new Job() {
            @Override
            public void run() {
                MonitorRecord monitorRecord = new MonitorRecord();
                monitorRecord.sequence = sequenceCounter.getAndIncrement();
                monitorRecord.threadId = Thread.currentThread().getId();
                monitorRecord.threadName = runnable.getThreadName();
                monitorRecord.startTime = System.currentTimeMillis();
                monitorRecord.cpuStartTime = SystemClock.currentThreadTimeMillis();
                runnable.run();
                monitorRecord.priority = runnable.getThreadPriority();
                monitorRecord.endTime = System.currentTimeMillis();
                monitorRecord.duration = monitorRecord.endTime - monitorRecord.startTime;
                monitorRecord.cpuEndTime = SystemClock.currentThreadTimeMillis();
                monitorRecord.cpuDuration = monitorRecord.cpuEndTime - monitorRecord.cpuStartTime;
                // The record is stored before logging, and unlike wrapWithLog every run is logged,
                // with its CPU duration as well.
                monitorRecords.add(monitorRecord);
                Log.w("--------app--------", "ThreadMonitor-->convertToMonitorNamedRunnable() name:" + monitorRecord.threadName + " start:" + monitorRecord.startTime + " diff:" + monitorRecord.duration + " --- " + monitorRecord.cpuDuration);

            }
        };

    }

    /**
     * Adds a record built elsewhere to the same shared list.
     */
    public static void addRecord(MonitorRecord record) {
        monitorRecords.add(record);
    }

    /**
     * compareTo casts its argument, so comparing with anything other than a MonitorRecord throws
     * ClassCastException.
     */
    public static class MonitorRecord implements Comparable {
        /**
         * 任务序列号
         */
        public int sequence;
        /**
         * 线程id
         */
        public long threadId;
        /**
         * 线程名称
         */
        public String threadName;
        /**
         * 开始时间
         */
        public long startTime;

        /**
         * 结束时间
         */
        public long endTime;

        /**
         * 优先级
         */
        public int priority;

        /**
         * 持续时长
         */
        public long duration;


        /**
         * cpu开始时间
         */
        public long cpuStartTime;

        /**
         * cpu结束时间
         */
        public long cpuEndTime;


        /**
         * cpu 持续时长
         */
        public long cpuDuration;


        @Override
        public int compareTo(Object o) {
            return compareDuration((MonitorRecord) o);
        }

        /**
         * Returns 1 when other ran longer, so sorting puts longer runs first: for durations 10 and
         * 30, the 30 record sorts ahead. A null other compares as equal.
         */
        public int compareDuration(MonitorRecord other) {
            if (other == null) {
                return 0;
            }
            if (other.duration > duration) {
                return 1;
            }
            if (other.duration == duration) {
                return 0;
            }
            return -1;
        }
    }

}
