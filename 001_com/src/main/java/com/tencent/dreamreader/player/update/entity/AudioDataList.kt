/*
 * Holds the mget response; the fetch task reads only the values of data, not errno or errmsg.
 */
package com.tencent.dreamreader.player.update.entity

import com.tencent.dreamreader.pojo.VoiceInfo
import java.io.Serializable

class AudioDataList: Serializable {

    companion object {
        const val serialVersionUID = 1233582207597789000L
    }

    var errno: String? = ""
    var errmsg: String? = ""
    var data: HashMap<String, VoiceInfo>? = HashMap()
}
