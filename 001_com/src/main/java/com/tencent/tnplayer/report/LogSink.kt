package com.tencent.tnplayer.report

import java.util.Properties

/** 播放器 SDK 的日志桥接口。 */
interface LogSink {
    /** 写入一条日志。 */
    fun log(level: Int, tag: String, msg: String)

    /** 写入一条带异常的日志。 */
    fun log(level: Int, tag: String, msg: String, throwable: Throwable?)

    /** 上报一条事件。 */
    fun logEvent(event: String, properties: Properties)

    /** SDK 日志是否已开启。 */
    val isEnabled: Boolean
}
