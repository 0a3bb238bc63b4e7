/*
 * Sends a push event as a boss report, named by eventName and carrying the given properties.
 */
package com.tencent.dreamreader.push

import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.push.utils.PropertiesSafeWrapper

object PushReporter {
    fun report(eventName: String, properties: PropertiesSafeWrapper) {
        BossReportBuilder(eventName).withProperties(properties).send()
    }
}
