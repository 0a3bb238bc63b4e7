package com.tencent.news.threadpool;

/**
 * Thread names of pooled jobs: "pool#job".
 */
public class ThreadNameHelper {

    public static String buildName(String poolName, String name) {
        return poolName + "#" + name;
    }
}
