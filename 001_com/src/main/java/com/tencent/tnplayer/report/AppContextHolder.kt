package com.tencent.tnplayer.report

import android.app.Application

/** Application Context 访问入口：播放器 SDK 内部组件通过此单例获取 Application。 */
object AppContextHolder {

    /** 返回集成方传入的 Application。 */
    val application: Application
        get() = SdkGlobals.sApplication

    /** 日志上报开关，由 [LogSink.isEnabled] 决定；未注入 Sink 时为 false，不输出日志。 */
    val isLoggable: Boolean
        get() = SdkGlobals.sharedLogSink?.isEnabled ?: false
}
