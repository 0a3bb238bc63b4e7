/*
 * Publishes an original recording as a chain of network steps: an optional image upload, then
 * saving the article text, then uploading the encoded audio with its duration. Each step starts
 * the next one only when it succeeds. A failure in the image step goes to callback.onFailure with
 * a toast, and a failure in a later step goes to onUploadFailed. The shared RecordDataModel
 * carries data between steps: uploadAudio stores the encoded file path on it, and the article save
 * writes back the article id that the audio upload sends.
 */
package com.tencent.dreamreader.components.Record.publish.original

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.publish.RecordDataModel
import com.tencent.dreamreader.components.Record.publish.abs.UploadSuccessPublish
import com.tencent.dreamreader.modules.network.RequestFactory
import java.io.File

class OriginalPublisher(private val recordDataModel: RecordDataModel) : UploadSuccessPublish<RecordDataModel>() {
    /**
     * Built lazily, so the image manager exists only when uploadAudio finds images that need
     * uploading.
     */
    private val imageUploadMgr: OriginalImageUploadManager by lazy { OriginalImageUploadManager(recordDataModel) }
    /**
     * Reset just before saveArticle in both branches of uploadAudio, so it holds the time the
     * article request began rather than the time this object was built.
     */
    private var uploadStartTime = System.currentTimeMillis()

    override fun uploadAudio() {
        // Stored on the model before any upload so uploadEncodedAudio can read it once the image and
        // article steps finish.
        recordDataModel.encodedFilePath = encodedFilePath

        // The completion callback must be registered before startUpload, because the article save
        // runs only from inside that callback.
        if (recordDataModel.hasNeedUploadImage()) {
            imageUploadMgr.setCompletionCallback {
                if (it) {
                    uploadStartTime = System.currentTimeMillis()
                    saveArticle()
                } else {
                    // On image failure the article and audio steps never run, and failure is
                    // reported directly to the callback instead of through onUploadFailed.
                    callback.onFailure()
                    TipsToast.getInstance().showTips("图片上传失败，请重试")
                }
            }
            imageUploadMgr.startUpload()
        } else {
            uploadStartTime = System.currentTimeMillis()
            saveArticle()
        }
    }

    override fun getRecordFilePath(): String {
        return recordDataModel.recordFilePath
    }

    override fun getRecordVolume(): Int {
        return recordDataModel.recordVolume
    }

    override fun getBgmVolume(): Int {
        return recordDataModel.bgmVolume
    }

    private fun saveArticle() {
        // The shortcut and image_list values are read when this request is built, which is after
        // the image step has finished.
        RequestFactory.post("v1/anchor/original_article/save")
                .setResponseClass(PublishOriginalArticleNetData::class.java)
                .params(mapOf(
                        Pair("article_id", recordDataModel.articleId),
                        Pair("title", recordDataModel.title),
                        Pair("shortcut", recordDataModel.getShortCutImageUrl()),
                        Pair("image_list", recordDataModel.getPublishImageUrls()),
                        Pair("channel", "dr_creation"),
                        Pair("content", recordDataModel.content)
                ))
                .configure {
                    setOnSuccess {
                        // A null body or a nonzero errno counts as failure with code "-2". On
                        // success the returned article_id overwrites the model's, because
                        // uploadEncodedAudio sends it next.
                        if (it != null && it.errno == 0) {
                            recordDataModel.articleId = it.data.article_id
                            uploadEncodedAudio()
                        } else {
                            onUploadFailed("文章上传失败", "-2")
                        }
                    }
                    // The network error code is passed on as a string.
                    setOnError { code, msg ->
                        onUploadFailed("文章上传失败", code.toString())
                    }
                    setOnComplete {
                        onUploadFailed("cancel", "-1")
                    }
                }
                .send()
    }

    private fun uploadEncodedAudio() {
        // The file is checked before its duration is read, so a missing encoded file fails with
        // "-2" and no request is sent.
        val file = File(recordDataModel.encodedFilePath)
        if (!file.exists()) {
            onUploadFailed("文件不存在", "-2")
            return
        }

        val duration = getAudioDuration(file)

        RequestFactory.upload("v1/anchor/original/upload")
                .setResponseClass(PublishOriginalAudioNetData::class.java)
                .addParam("article_id", recordDataModel.articleId)
                .addFile("file", file)
                .addParam("psource", "user_publish")
                .addParam("voice_duration", duration.toString())
                .configure {
                    setOnSuccess {
                        // Success needs a non-null body, errno 0 and data.res true. Only then is
                        // the local record file deleted, after onUploadSuccess.
                        if (it != null && it.errno == 0 && it.data.res) {
                            onUploadSuccess()
                            RecordManager.getInstance()?.deleteRecordFile()
                        } else {
                            onUploadFailed("音频上传失败", "-2")
                        }
                    }
                    setOnError { code, msg ->
                        onUploadFailed("音频上传失败", code.toString())
                    }
                    setOnComplete {
                        onUploadFailed("cancel", "-1")
                    }
                }
                .send()
    }

    /**
     * Runs the base success handling first and then closes the recording activities.
     */
    override fun onUploadSuccess(voiceId: String) {
        super.onUploadSuccess(voiceId)
        RecordManager.getInstance()?.finishRecordActivities()
    }
}
