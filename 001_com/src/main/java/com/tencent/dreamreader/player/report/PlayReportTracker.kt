/*
 * Measures how long one item plays and reports it through AudioPlayReport. All timing state lives
 * in the companion object, so one measurement runs at a time across the app.
 */
package com.tencent.dreamreader.player.report

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.api_report.AudioPlayReport
import com.tencent.news.utils.format.Md5Utils

public class PlayReportTracker {
    public companion object {
        public fun trackAction(action: Int, item: Item, fromPage: String, originPage: String): kotlin.Unit {
            when (action) {
                // Stopping reports for the item stored at start, not the item passed in.
                // currentItem is set non-null exactly when startTime is non-negative, which the !!
                // relies on.
                4, 6, 7, 1 -> { // 结束计时并上报播放时长
                    if (startTime < 0) {
                        return
                    }
                    val curTime = System.currentTimeMillis()
                    reportDuration(startTime, curTime, currentItem!!, fromPage, originPage)
                    startTracking(-1L, null)
                }

                3 -> { // 开始计时
                    // A second start while already timing is ignored, so the first start time is
                    // kept.
                    if (startTime < 0) {
                        startTracking(System.currentTimeMillis(), item)
                    }
                }

                5 -> { // 重置计时
                    // Discards the running measurement without reporting it.
                    startTracking(-1L, null)
                }
            }
        }

        private fun reportDuration(startTime: Long, endTime: Long, item: Item, from: String, channel: String): kotlin.Unit {
            // Zero or negative elapsed time is not reported. Start 1000 and end 4500 give
            // playDuration "3500".
            if (startTime >= 0 && endTime > startTime) {
                val voiceInfo = item.voiceinfo
                // Only the first voiceinfo entry is used. Its parsed voice_timelen is multiplied
                // by 1000, and a missing or empty list gives an empty string.
                val duration = if (voiceInfo != null && voiceInfo.size > 0) {
                    (Md5Utils.parseInt(voiceInfo[0].voice_timelen) * 1000).toString() + ""
                } else {
                    ""
                }
                val playDuration = (endTime - startTime).toString() + ""
                AudioPlayReport.reportAudioPlayDuration(item, item.show_channel, from, channel, playDuration, duration)
            }
        }

        private fun startTracking(startTime: Long, item: Item?): kotlin.Unit {
            currentItem = item
            this.startTime = startTime
        }

        private var currentItem: Item? =null
        private var startTime: Long = -1L
    }
}
