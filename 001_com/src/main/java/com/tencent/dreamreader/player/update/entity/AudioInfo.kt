/*
 * Serializable holder of voice_summary with its deadline, voice_timelen, voice_size and
 * article_id, all kept as strings; the numeric-looking ones default to "0".
 */
package com.tencent.dreamreader.player.update.entity

import java.io.Serializable

class AudioInfo(
    var voice_summary: String = "",
    var voice_summary_deadline: String = "0",

    var voice_timelen: String = "0",
    var voice_size: String = "0",

    var article_id: String = ""
): Serializable {

    companion object {
        const val serialVersionUID = 1233582207597789000L
    }
}
