package com.tencent.dreamreader.report.listen

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.api_report.AudioPlayReport

/**
 * How long an item was listened to on a page.
 */
object ListenReporter {

    /**
     * playTime and timeAll are in milliseconds.
     */
    @JvmStatic
    fun report(item: Item?, channelId: String?, pageType: String, playTime: String, timeAll: String) {
        AudioPlayReport.reportAudioPlayDuration(item, channelId, pageType, "", playTime, timeAll)
    }
}
