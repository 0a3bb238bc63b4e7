package com.tencent.tnplayer.report

import android.app.Application

/**
 * Application 与日志实例容器；
 */
object SdkGlobals {
    // 由 [com.tencent.tnplayer.TNPlayerConfig.Builder] 注入的 Application 实例
    lateinit var sApplication: Application

    /**
     * Set by TNPlayer.init from the builder's bridge. Null means no logging.
     */
    var logSink: LogSink? = null

    @JvmStatic
    val sharedLogSink: LogSink?
        get() = logSink
}
