/*
 * Sends one boss report under event dop_push_action with subtype pushTitleClick, carrying the push
 * type and the article id; a null id is sent as an empty string.
 */
package com.tencent.dreamreader.push

import com.tencent.dreamreader.report.boss.BossReportBuilder

object PushReportHelper {
    fun sendinPushClick(type: String, articleId: String?) {
        val reportBuilder = BossReportBuilder("dop_push_action")
                .withSubType("pushTitleClick")
        // articleId
        reportBuilder.put2("articleId", articleId ?: "")
        // pushType
        reportBuilder.put2("pushType", type)
        reportBuilder.send()
    }
}
