/*
 * Sends a share event through AudioPlayReport, keyed by its sop.
 */
package com.tencent.dreamreader.report.api_report

import com.tencent.news.push.utils.PropertiesSafeWrapper

/**
 * Tells the backend that a voice was shared.
 */
object VoiceShareReporter {

    @JvmStatic
    fun shareVoice(voiceId: String?) {
        val properties = PropertiesSafeWrapper()
        properties.put("sop", "sop_voice_share_event")
        // A null id is sent as empty text rather than left out.
        properties.put("voiceId", voiceId ?: "")
        AudioPlayReport.sendReport(properties)
    }
}
