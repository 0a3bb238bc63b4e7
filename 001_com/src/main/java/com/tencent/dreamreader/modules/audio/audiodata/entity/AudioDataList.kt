/*
 * Serializable response holder: an error number and message plus a map of VoiceInfo by string key,
 * nullable but defaulting empty.
 */
package com.tencent.dreamreader.modules.audio.audiodata.entity

import com.tencent.dreamreader.pojo.VoiceInfo
import java.io.Serializable
import java.util.HashMap

class AudioDataList : Serializable {

    companion object {
        const val serialVersionUID = 1233582207597789000L
    }

    var errno: String? = ""
    var errmsg: String? = ""
    var data: HashMap<String, VoiceInfo>? = HashMap()

}
