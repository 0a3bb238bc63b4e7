package com.tencent.dreamreader.report.event

import com.tencent.dreamreader.pojo.Item

/**
 * Params of an item for a ReportEvent.
 */
object ReportParamsHelper {

    fun getItemParams(item: Item?): Map<String, String> {
        return item?.getFullReportData() ?: emptyMap()
    }
}
