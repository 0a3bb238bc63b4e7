/*
 * Serializable audio summary of an article; the deadline, length and size are kept as strings
 * defaulting to "0".
 */
package com.tencent.dreamreader.modules.audio.audiodata.entity

import java.io.Serializable

class AudioInfo(var voice_summary: String = "",
                var voice_summary_deadline: String = "0",
                var voice_timelen: String = "0",
                var voice_size: String = "0",
                var article_id: String= "") : Serializable {
    companion object {
        const val serialVersionUID = 1233582207597789000L
    }

}
