/*
 * Forwards a log to SdkGlobals.logSink only when that sink exists and its isEnabled is true.
 */
package com.tencent.tnplayer.report

/**
 * 播放器 SDK 内部使用的日志工具类，封装 [AppContextHolder.isLoggable] 开关检查。
 */
object PlayerLog {

    fun log(level: Int, tag: String, msg: String, throwable: Throwable?) {
        if (AppContextHolder.isLoggable) {
            SdkGlobals.logSink?.log(level, tag, msg, throwable)
        }
    }
}
