/*
 * Serializable TTS config result: an error code, a message and a list of config items.
 */
package com.tencent.dreamreader.modules.filedownload.ttsdownload.entity

import java.io.Serializable

class TTSConfigDataList : Serializable {

    var errno: Int = 0
    var errmsg: String? = ""
    /**
     * Stays null until assigned, so check it before use.
     */
    var data: ArrayList<TTSConfigItem>? = null

    companion object {
        const val serialVersionUID: Long = -3284251733012441391
    }
}
