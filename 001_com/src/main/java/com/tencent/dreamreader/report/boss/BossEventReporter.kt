package com.tencent.dreamreader.report.boss

/**
 * Events that carry nothing but their id.
 */
object BossEventReporter {

    @JvmStatic
    fun reportEvent(eventId: String) {
        BossReportBuilder(eventId).send()
    }
}
