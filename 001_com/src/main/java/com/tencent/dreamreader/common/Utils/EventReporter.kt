package com.tencent.dreamreader.common.Utils

import com.tencent.dreamreader.report.boss.BossReportBuilder

object EventReporter {
    fun reportEvent(eventName: String) {
        BossReportBuilder(eventName).send()
    }
}
