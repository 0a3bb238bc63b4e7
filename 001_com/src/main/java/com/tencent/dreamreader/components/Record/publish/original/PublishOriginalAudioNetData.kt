/*
 * Mirrors the publish-audio response: errno code, errmsg message and PublishOriginalAudioData
 * payload.
 */
package com.tencent.dreamreader.components.Record.publish.original

import java.io.Serializable

class PublishOriginalAudioNetData(
        var errno : Int, // 错误码
        val errmsg : String?, // 错误信息
        val data : PublishOriginalAudioData) : Serializable {
}
