/*
 * Uploads the encoded recording for one article item and closes the recording screens when the
 * server accepts it. The play manager supplies the raw recording path and the voice and background
 * volumes that the base process mixes. uploadAudio then sends the mixed file with the article id
 * and its duration in seconds. Results pass through onUploadSuccess or onUploadFailed to the
 * caller's callback.
 */
package com.tencent.dreamreader.components.Record.publish

import com.tencent.dreamreader.components.Record.EditRecord.EditRecordPlayManager
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.publish.abs.UploadSuccessPublish
import com.tencent.dreamreader.components.Share.poster.SharePosterHelper
import com.tencent.dreamreader.components.topic.data.SpeakPublishResponse
import com.tencent.dreamreader.extension.isSpecialArticle
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item
import java.io.File

class ItemAudioPublisher(private val item: Item,
                         private val playManager: EditRecordPlayManager) : UploadSuccessPublish<Item>() {

    override fun getRecordFilePath(): String {
        return playManager.recordFilePath
    }

    override fun getRecordVolume(): Int {
        return playManager.peopleVolume
    }

    override fun getBgmVolume(): Int {
        return playManager.bgmVolume
    }

    override fun uploadAudio() {
        // encodedFilePath is set only after a successful encode, so a missing file is reported as
        // failure code "-2" and no request is sent.
        val uploadFile = File(encodedFilePath)
        // 上传音频发声
        if (!uploadFile.exists()) {
            onUploadFailed("文件不存在", "-2")
            return
        }

        val duration = getAudioDuration(uploadFile)
        val request = RequestFactory.upload("v1/product/upload").setResponseClass(SpeakPublishResponse::class.java)
        request.addFile("file", uploadFile)
        request.addParam("article_id", item.article_id)
        request.addParam("user_ip", "127.0.0.1")
        request.addParam("voice_duration", duration.toString())
        request.callback {
            // Only a response with errno "0" counts as success; a null or other response fails
            // with code "-2".
            setOnSuccess { t -> if (t != null && t.errno == "0") {
                onUploadSuccess(t.data.voice_id)
            } else onUploadFailed("上传失败", "-2")
            }
            // A null failure message is shown as a cancellation, with code "-1".
            setOnFailure { s -> onUploadFailed(if (s == null) "取消上传" else s, "-1") }
        }
        request.execute()
    }

    override fun onUploadSuccess(voiceId: String) {
        // The base success handling runs first; after it, the recording screens close and special
        // articles schedule an invite.
        super.onUploadSuccess(voiceId)
        RecordManager.getInstance()?.finishRecordActivities()

        if (item.isSpecialArticle()) {
            SharePosterHelper.instance.scheduleInvite()
        }
    }
}
