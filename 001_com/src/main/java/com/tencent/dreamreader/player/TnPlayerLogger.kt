/*
 * Connects the player library's LogSink to the app. Text logs go to AudioLogUploader and named
 * events become BossReportBuilder reports. Logging is enabled only in debug builds.
 */
package com.tencent.dreamreader.player

import com.tencent.dreamreader.log.AudioLogUploader
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.DebugUtils
import com.tencent.tnplayer.report.LogSink
import java.util.Properties

class TnPlayerLogger : LogSink {
    override val isEnabled: Boolean get() = DebugUtils.isDebug()

    override fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {}

    override fun log(priority: Int, tag: String, msg: String) {
        // Only priority 3 goes to the error log; every other priority, higher or lower, goes to
        // the debug log.
        if (priority == 3) {
            AudioLogUploader.getInstance().logError(tag, msg)
        } else {
            AudioLogUploader.getInstance().logDebug(tag, msg)
        }
    }

    override fun logEvent(eventName: String, properties: Properties) {
        // The event name and properties are passed unchanged into one report, sent immediately.
        BossReportBuilder(eventName).withProperties(properties).send()
    }
}
