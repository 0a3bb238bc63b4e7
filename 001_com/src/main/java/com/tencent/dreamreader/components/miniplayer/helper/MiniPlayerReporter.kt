/*
 * Sends mini player analytics events through one lazily created shared reporter. Each method
 * starts a fresh BossReportBuilder chain and ends it with send. The title and play-control click
 * reports also attach the item, the channel and the source page.
 */
package com.tencent.dreamreader.components.miniplayer.helper

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder

class MiniPlayerReporter private constructor() {

    companion object {
        private val lazyInstance = lazy {
            MiniPlayerReporter()
        }

        /**
         * getInstance returns this value, which is built on first use.
         */
        private val singleton: MiniPlayerReporter by lazyInstance

        @JvmStatic
        fun getInstance() = singleton
    }

    fun reportPlayButtonExposure() {
        // This is the only event here without the contextType field.
        BossReportBuilder("dop_extra_action").withSubType("playButtonExposure").send("播放伴随曝光")
    }

    fun reportTitleClick(item: Item, channelId: String, fromPage: String) {
        BossReportBuilder("dop_title_action")
                .withReportData(item)
                .withChannelId(channelId)
                .withFromPage(fromPage)
                .put2("contextType", "playAccompany")
                .send("点击标题进入底层页")
    }

    /**
     * The type argument is sent unchanged under the key type, so callers choose its value.
     */
    fun reportPlayControlClick(item: Item, channelId: String, fromPage: String, type: String) {
        BossReportBuilder("dop_play_control_click")
                .withReportData(item)
                .withChannelId(channelId)
                .withFromPage(fromPage)
                .withSubType("audioClick")
                .put2("contextType", "playAccompany")
                .put2("type", type)
                .send("点击播放/暂停")
    }

    fun reportNextClick() {
        BossReportBuilder("dop_audiodetail_next")
                .put2("contextType", "playAccompany")
                .send("点击下一条切换")
    }

    fun reportPlaylistEntryClick() {
        BossReportBuilder("dop_playlist_entry_click")
                .put2("contextType", "playAccompany")
                .send("点击播单")
    }
}
