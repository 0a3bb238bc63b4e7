/*
 * Serializable TTS config entry with a url, its md5 and a type, each defaulting to an empty
 * string.
 */
package com.tencent.dreamreader.modules.filedownload.ttsdownload.entity

import java.io.Serializable

class TTSConfigItem(
        var md5: String = "",
        var url: String = "",
        var type: String = ""
) : Serializable {

    companion object {
        const val serialVersionUID: Long = 1233570228597789000
    }
}
