/*
 * Takes a recording from raw file to upload. startPublish checks the raw file and has the mixer
 * encode it with the volumes the subclass supplies. The mixer reports back through onEncodeEnd,
 * which stores the encoded path and calls the subclass's uploadAudio. Subclasses then report
 * through onUploadSuccess or onUploadFailed, and every outcome reaches the callback. Once a file
 * is encoded, later startPublish calls skip encoding and upload that file again.
 */
package com.tencent.dreamreader.components.Record.publish.abs

import android.media.MediaMetadataRetriever
import com.tencent.audio.mix.RecordEffectMixer
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.common.Utils.JalmeRexUtils
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.BossErrorEvent
import com.tencent.dreamreader.components.Record.EditRecord.effect.AudioEncoder
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.report.boss.BossEventReporter
import com.tencent.dreamreader.report.bugly.BuglyReporter
import com.tencent.news.utils.file.FileUtils
import java.io.File

abstract class RecordPublishProcess<T> : AudioEncoder.EncodeListener {
    /**
     * Must be assigned before startPublish, because every success and failure path calls it.
     */
    lateinit var callback: PublishCallback
    /**
     * Created on first use, with this process as its encode listener.
     */
    private val encoderMgr by lazy {
        RecordEffectMixer(this@RecordPublishProcess)
    }
    /**
     * Empty until an encode succeeds; once it is non-empty, startPublish uploads directly.
     */
    private var _encodedFilePath: String = ""
    val encodedFilePath: String
        get() = _encodedFilePath

    abstract fun getRecordFilePath(): String

    abstract fun getRecordVolume(): Int

    abstract fun getBgmVolume(): Int

    /**
     * 是否强制混音，用于判断[getRecordFilePath]是否已混音
     */
    abstract fun isMixRequired(): Boolean

    abstract fun uploadAudio()

    open fun startPublish(request: T) {
        if (_encodedFilePath != "") {
            uploadAudio()
        } else {
            // Raw files under 550 bytes are rejected as damaged before any encoding starts.
            if (FileUtils.getFileSize(File(getRecordFilePath())) < 550L) {
                BossEventReporter.reportEvent("original_file_error")
                TipsToast.getInstance().showTipsIfEnabled("录音文件损坏，请重新录制音频")
                callback.onFailure()
                return
            }

            // Whenever the mixer invokes onFinished, onEncodeEnd receives error code "3" and so
            // takes the failure branch.
            encoderMgr.onFinished = {
                this@RecordPublishProcess.onEncodeEnd("1", "3", "mix error")
            }
            // true selects the effect mix; false encodes without effects but passes the same
            // volumes.
            if (isMixRequired()) {
                // The BGM volume is passed as both the BGM and the special-effect volume.
                encoderMgr.encode(getRecordFilePath(), getRecordVolume().toFloat(), getBgmVolume().toFloat(), getBgmVolume().toFloat())
            } else {
                encoderMgr.encodeWithoutEffect(getRecordFilePath(), getRecordVolume().toFloat(), getBgmVolume().toFloat(), getBgmVolume().toFloat())
            }
            JalmeRexUtils.getInstance().recordJalmeRexTag("page_audio_effect_publish_btn")
        }
    }

    override fun onEncodeStart() {
    }

    override fun onEncodeEnd(filePath: String, errorCode: String?, errorMsg: String?) {
        // Only code "0" counts as success; a null code fails. The log line below runs in both
        // cases.
        if (errorCode == "0") {
            _encodedFilePath = filePath
            uploadAudio()
        } else {
            callback.onFailure()
            TipsToast.getInstance().showTipsIfEnabled("转码失败，请重试")
            BossReporter.getInstance().reportError(BossErrorEvent(PageEnum.PAGE_RECORDER, BossErrorEvent.TypeEnum.TYPE_ENCODE_ERROR, errorCode, errorMsg))
        }

        LogUploader.logVerbose("RecordPublishProcess", "onEncodeFinish, filePath:" + filePath + ", errorCode:" + errorCode + ", errorMsg:" + errorMsg)
    }

    open fun onUploadSuccess(voiceId: String = "") {
        callback.onSuccess(voiceId)
        LogUploader.logVerbose("RecordPublishProcess", "onUploadSuccess, path:" + getRecordFilePath())
    }

    /**
     * The callback is told first; the log entry, toast and error report follow.
     */
    open fun onUploadFailed(msg: String, code: String) {
        callback.onFailure()
        LogUploader.logError("upload-audio-file", "msg:" + msg + " No:" + code)

        TipsToast.getInstance().showTipsIfEnabled("上传失败，请确认网络联通，稍后重试")

        BossReporter.getInstance().reportError(BossErrorEvent(PageEnum.PAGE_RECORDER, BossErrorEvent.TypeEnum.TYPE_DATA_ERROR, code, msg))
    }

    protected fun getAudioDuration(file: File): Int {
        var duration: Int
        var metadataRetriever: MediaMetadataRetriever? = null
        try {
            metadataRetriever = MediaMetadataRetriever()
            metadataRetriever.setDataSource(file.absolutePath)
            val durationStr = metadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // The metadata duration is in milliseconds and is truncated to whole seconds, so
            // "61999" becomes 61. A missing value throws and lands in the catch.
            duration = (durationStr.toLong() / 1000).toInt()
        } catch (e: Throwable) {
            // Any failure yields -1, which ItemAudioPublisher still sends as the duration.
            duration = -1
            BossEventReporter.reportEvent("get_duration_error")
            BuglyReporter.getInstance().reportException(e)
            e.printStackTrace()
        } finally {
            // Release errors are swallowed, so they cannot replace the computed duration.
            metadataRetriever?.let { runCatching { it.release() } }
        }
        return duration
    }

    companion object
}
