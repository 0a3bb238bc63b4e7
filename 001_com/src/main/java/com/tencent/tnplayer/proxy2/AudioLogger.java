/*
 * Forwards tagged messages to the shared LogSink from SdkGlobals and prefixes each tag with
 * "AudioLogger/"; when no sink is registered, the message is dropped.
 */
package com.tencent.tnplayer.proxy2;

import com.tencent.tnplayer.report.LogSink;
import com.tencent.tnplayer.report.SdkGlobals;

public class AudioLogger {

    /**
     * log is an alias of logVerbose, which passes level 1; logInfo passes level 3.
     */
    public static void log(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        LogSink logger = SdkGlobals.getSharedLogSink();
        if (logger != null){
            logger.log(1, "AudioLogger/" + tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        LogSink logger = SdkGlobals.getSharedLogSink();
        if (logger != null){
            logger.log(3, "AudioLogger/" + tag, msg);
        }
    }
}
