/*
 * Sends a dislike report for one article with the chosen options as a POST whose success and
 * failure callbacks do nothing, so the caller gets no result.
 */
package com.tencent.dreamreader.common.View.ListItem.dislikereson

import com.tencent.dreamreader.common.Model.DislikeOption
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.api_report.ReportDataHelper
import com.tencent.renews.network.base.command.ResponseParser

object DislikeRequester {

    /**
     * 上报Dislike
     */
    @JvmStatic
    fun submitDislike(list: List<DislikeOption>?, item: Item, channel: String) {
        RequestFactory.post("v1/article/dislike")
                .setParser(StringParser)
                .setReportData(ReportDataHelper.buildReportData(item, channel))
                .setBody(mapOf<String, Any?>(
                        "dislike" to mapOf(item.article_id to list)
                ))
                .configure {
                    setOnSuccess { _ ->
                    }
                    setOnFailure { _ ->
                    }
                }
                .execute()
    }

    private object StringParser : ResponseParser<String> {
        /**
         * Passes the raw response text through unchanged.
         */
        override fun parse(data: String?): String? = data
    }
}
