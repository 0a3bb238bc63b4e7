/*
 * Sends report events for single audio items. Every click is sent, while an exposure is sent at
 * most once per article id and fromPage for the life of the shared instance, tracked in an
 * in-memory map.
 */
package com.tencent.dreamreader.components.view

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder

class SingleAudioListReporter private constructor() {

    companion object {
        /**
         * lazy creates one instance on first use, and all callers share it.
         */
        val instance by lazy { SingleAudioListReporter() }
    }

    /**
     * Maps each fromPage to the article ids already reported as exposed there.
     */
    private val reportedIds = hashMapOf<String, ArrayList<String>>()

    fun reportAudioClick(item: Item, fromPage: String, type: String) {
        BossReportBuilder("dop_click_audiodetail")
                .withReportData(item)
                .withFromPage(fromPage)
                .withSubType("audioClick")
                .put2("type", type)
                .send("点击单条音频")
    }

    fun reportAudioExposure(item: Item, fromPage: String) {
        if (!reportedIds.containsKey(fromPage)) {
            reportedIds[fromPage] = arrayListOf()
        }
        reportedIds[fromPage]?.let {
            // Example: the same article seen twice in one page reports once, but seen in two pages
            // reports twice.
            if (!it.contains(item.article_id)) {
                it.add(item.article_id)
                BossReportBuilder("dop_listen_action")
                        .withReportData(item)
                        .withFromPage(fromPage)
                        .withSubType("audioExposure")
                        .send("音频内容曝光")
            }
        }
    }
}
