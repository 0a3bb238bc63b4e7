/*
 * Static logging front end that sends messages to the log sink of the RecyclerConfig singleton;
 * debug and info both go to the same log call, so the sink does not see a level.
 */
package com.tencent.news.pullrefreshrecyclerview.util;

import com.tencent.news.pullrefreshrecyclerview.RecyclerConfig;

public class PullLog {

    public static void debug(String tag, String msg) {
        RecyclerConfig.getInstance().getLogSink().log(tag, msg);
    }

    /**
     * The message is built with String.format before logging, so a format string that does not
     * match args throws here.
     */
    public static void debugFormat(String tag, String format, Object... args) {
        String msg = String.format(format, args);
        RecyclerConfig.getInstance().getLogSink().log(tag, msg);
    }

    public static void info(String tag, String msg) {
        RecyclerConfig.getInstance().getLogSink().log(tag, msg);
    }

}
