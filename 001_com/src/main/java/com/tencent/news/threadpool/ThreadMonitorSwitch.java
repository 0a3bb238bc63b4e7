package com.tencent.news.threadpool;

/**
 * In debug builds, chooses whether pooled jobs are wrapped with ThreadMonitor.wrapWithRecord
 * (true: records kept) or wrapWithLog (false: only logged).
 */
public class ThreadMonitorSwitch {
    public static boolean recordEnabled = false;
}
