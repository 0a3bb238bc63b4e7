package com.tencent.dreamreader.report.api_report

import com.tencent.dreamreader.pojo.Item

/**
 * Report fields that requests carry along: the item's report data plus the channel it was shown in.
 */
object ReportDataHelper {

    @JvmStatic
    fun buildReportData(item: Item?, channelId: String?): Map<String, String> {
        val data = HashMap<String, String>()
        item?.let { data.putAll(it.getFullReportData()) }
        if (!channelId.isNullOrEmpty()) {
            data["channelId"] = channelId
        }
        return data
    }
}
