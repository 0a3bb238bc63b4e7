/*
 * Sends channel button exposure and click events as "dop_channel_event" reports. The two methods
 * differ only in the sub type and the label passed to send.
 */
package com.tencent.dreamreader.components.main.mgr

import com.tencent.dreamreader.report.boss.BossReportBuilder

class ChannelReporter private constructor() {

    /**
     * Lazy singleton, since the constructor is private.
     */
    companion object {
        val instance: ChannelReporter by lazy { ChannelReporter() }
    }

    fun reportExposure(channelId: String) {
        BossReportBuilder("dop_channel_event")
                .withChannelId(channelId)
                .withSubType("channelButtonExposure")
                .send("频道曝光上报")
    }

    fun reportClick(channelId: String) {
        BossReportBuilder("dop_channel_event")
                .withChannelId(channelId)
                .withSubType("channelButtonClick")
                .send("频道点击上报")
    }
}
