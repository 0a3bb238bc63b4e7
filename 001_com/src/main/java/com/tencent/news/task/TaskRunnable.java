/*
 * A Runnable that also exposes a task name, a retry count, and start and end times set and read
 * through paired accessors.
 */
package com.tencent.news.task;

public interface TaskRunnable extends Runnable {
    int getRetryCount();
    String getTaskName();

    long getStartTime();
    void setStartTime(long startTime);

    long getEndTime();
    void setEndTime(long endTime);

}
