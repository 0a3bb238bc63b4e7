/*
 * Uploads the recorded audio for one article to the v1/product/upload endpoint and reports the
 * outcome through the base class's onUploadSuccess or onUploadFailed. The request carries the
 * audio file, the article_id and a duration measured from that file. The constructor puts the
 * given callback into the inherited field.
 */
package com.tencent.dreamreader.components.topic.data

import com.tencent.dreamreader.components.Record.publish.abs.PublishCallback
import com.tencent.dreamreader.components.Record.publish.abs.RecordPublishProcess
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item
import java.io.File

class TopicRecordPublishProcess(private val article: Item, private val recordFilePath: String, callback: PublishCallback): RecordPublishProcess<Item>() {

    init {
        this.callback = callback
    }

    override fun getRecordFilePath(): String = recordFilePath

    override fun uploadAudio() {
        val file = File(encodedFilePath)
        // If the file is missing, no request is sent and failure is reported with code -2.
        if (file.exists()) {
            val duration = getAudioDuration(file)
            RequestFactory.upload("v1/product/upload")
                    .setResponseClass(SpeakPublishResponse::class.java)
                    .addFile("file", file)
                    .addParam("article_id", article.article_id)
                    .addParam("user_ip", "127.0.0.1")
                    .addParam("voice_duration", duration.toString())
                    .callback {
                        onSuccess {
                            // A null body, or any errno other than the string "0", is reported
                            // with code -2. Only a reply with errno "0" passes on its voice_id.
                            if (it != null && it.errno == "0") {
                                onUploadSuccess(it.data.voice_id)
                            } else {
                                onUploadFailed("上传失败", "-2")
                            }
                        }

                        onFailure {
                            // A failed or cancelled request uses code -1. A null message falls
                            // back to a fixed text.
                            onUploadFailed(it ?: "取消上传", "-1")
                        }
                    }
                    .execute()

        } else {
            onUploadFailed("文件不存在", "-2")
        }
    }

    /**
     * These three values give the base class full recording volume, zero background volume and no
     * mixing.
     */
    override fun getRecordVolume(): Int = 100

    override fun getBgmVolume(): Int = 0

    override fun isMixRequired(): Boolean = false
}
