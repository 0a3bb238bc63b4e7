/*
 * Sends user-action reports for the recording flow as dop_record_action events through one lazily
 * created shared instance. Each event is tagged with a page name and the current recording item,
 * both read from RecordManager when the report is built.
 */
package com.tencent.dreamreader.components.Record

import com.tencent.dreamreader.components.Record.publish.RecordDataModel
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder

class RecordReportHelper {
    companion object {
        private val lazyInstance = kotlin.lazy { RecordReportHelper() }
        val instance: RecordReportHelper
            get() = lazyInstance.value
    }

    /**
     * 用户行为上报
     */
    fun reportAction(fromPage: String = currentPageName(), subType: String, vararg pairs: Pair<String, String>) {
        BossReportBuilder("dop_record_action")
                .withFromPage(fromPage)
                .withSubType(subType)
                .withReportData(currentItem)
                .apply {
                    pairs.forEach { p ->
                        put2(p.first, p.second)
                    }
                }.send()
    }

    /**
     * 返回当前的页面名称
     */
    fun currentPageName(): String {
        // Gives creationPage when RecordManager uses the draft path, recordPage otherwise, and
        // unknown when there is no RecordManager instance.
        return RecordManager.getInstance()?.let { if (it.useDraftPath) "creationPage" else "recordPage" } ?: "unknown"
    }

    private val currentItem: Item?
        get() = RecordManager.getInstance()?.dataModel?.recordItem
}
