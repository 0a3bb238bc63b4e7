/*
 * Builds and sends detail-page analytics events through BossReportBuilder, one kind per user
 * action. The actions are fast-forward, rewind, play/pause, next, previous, playback rate, timer,
 * audio type and opening the playlist. Event ids are fixed strings, and only some events carry the
 * item, channel or extra fields.
 */
package com.tencent.dreamreader.components.DetailPages.helper

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * There is a single shared instance, reached through `getInstance()`. Each method sends one event; the
 * text given to send() only describes it.
 */
class DetailReporter private constructor() {

    fun reportSpeed(item: Item, channelId: String) {
        BossReportBuilder("dop_audiodetail_speed", item, channelId)
            .send("底层页快进内容")
    }

    fun reportBack(item: Item, channelId: String) {
        BossReportBuilder("dop_audiodetail_back", item, channelId)
            .send("底层页后退内容")
    }

    /**
     * Fixes the subtype to audioClick and records the caller's type under the key "type".
     */
    fun reportAudioClick(item: Item, channelId: String, type: String) {
        BossReportBuilder("dop_click_audiodetail", item, channelId)
            .withFromPage("detail")
            .withSubType("audioClick")
            .put2("type", type)
            .send("点击播放/暂停")
    }

    /**
     * Carries no item or channel, only the from-page; reportLast is built the same way.
     */
    fun reportNext() {
        BossReportBuilder("dop_audiodetail_next")
            .withFromPage("detail")
            .send("点击下一条切换")
    }

    fun reportLast() {
        BossReportBuilder("dop_audiodetail_last")
            .withFromPage("detail")
            .send("点击上一条切换")
    }

    fun reportRate(item: Item, type: String) {
        BossReportBuilder("dop_play_control_click", item)
            .withFromPage("detail")
            .put2("type", type)
            .send("点击倍速icon")
    }

    /**
     * Uses the same event id as reportRate, so the "timer" subtype is what tells the two apart.
     */
    fun reportTimer() {
        BossReportBuilder("dop_play_control_click")
            .withFromPage("detail")
            .withSubType("timer")
            .send("点击定时icon")
    }

    fun reportAudioType(item: Item, type: String) {
        // The choice goes under the key "audioType", not "type" as in reportRate.
        BossReportBuilder("dop_audioChoice_action", item)
            .withFromPage("detail")
            .put2("audioType", type)
            .send("音频类型选择（人声/tts）")
    }

    fun reportPlaylist() {
        BossReportBuilder("dop_playlist_entry_click")
            .withFromPage("detail")
            .send("点击播单")
    }

    companion object {

        /**
         * The delegated property would otherwise get a JVM getter named getInstance, which would
         * clash with the method below.
         */
        @get:JvmName("lazyInstance")
        private val instance by lazy { DetailReporter() }

        /**
         * The instance is created on the first call, and lazy's default mode synchronizes that
         * creation across threads.
         */
        fun getInstance(): DetailReporter = instance

    }
}
