/*
 * Checks audio files and hands them to the RxFFmpeg library, either to convert them to WAV or to
 * read their duration. Both entry points first check the load state held by FFmpegSoManager, then
 * confirm the file exists and that MediaMetadataRetriever finds an audio track. convert reports
 * each rejection through the listener's onError and returns early. getDuration shows a debug tip
 * and returns 0 on any failure, including thrown exceptions.
 */
package com.tencent.dreamreader.modules.ffmpeg

import android.media.MediaMetadataRetriever
import com.tencent.audio.record.RecordConfig
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.utils.DebugUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File

/**
 * FFmpeg 核心库调用封装
 */
class FFmpegWrapper {

    companion object {

        private val tag = "FFmpegCmdWrapper"

        /**
         * 将音频转化为 wav 格式
         *
         * @param input  输入文件路径,不能使用文件夹名称
         * @param output 输出文件路径,不能使用文件夹名称
         */
        fun convert(input: String, output: String, listener: RxFFmpegInvoke.IFFmpegListener) {
            // The library state is checked before anything else, so no later check or command runs
            // without a loaded library.
            if (!isLibraryLoaded()) {
                listener.onError("库文件加载出错")
                return
            }
            if (input.isEmpty() || output.isEmpty() || !File(input).exists()) {
                TipsToast.getInstance().showDebugTips("文件不存在！")
                listener.onError("找不到文件")
                return
            }
            // Input paths containing a space are rejected here. Debug builds throw so the problem
            // shows up early.
            if (input.contains(' ')) {
                if (DebugUtils.isDebug()) {
                    throw RuntimeException("输入文件路径中不能包含空格(ffmpeg命令依靠空格分割)")
                }
                listener.onError("文件名称无法识别，去掉空格试一下吧")
                return
            }
            // Only the suffix is checked here; the output container itself is forced by the -f wav
            // argument below.
            if (!output.endsWith(".wav")) {
                TipsToast.getInstance().showDebugTips("格式转换的输出路径必须以.wav结尾")
                listener.onError("文件格式错误")
                return
            }

            // This check opens the file with MediaMetadataRetriever, so it runs last, after the
            // cheaper string checks.
            if (!isSupportedFormat(input)) {
                listener.onError("不支持的文件格式")
                return
            }
            try {
                // The recording sample rate is passed to -ar, which sets the output sample rate.
                val commend = arrayOf("ffmpeg", "-i", input, "-ar", "${RecordConfig.defaultSampleRate}", "-f", "wav", output)
                // Results reach the caller only through the listener; any throw while starting the
                // command is logged and reported as the same format error.
                RxFFmpegInvoke.getInstance().runCommand(commend, listener)
            } catch (t: Throwable) {
                t.printStackTrace()
                LogUploader.logError(tag, "ffmpeg:${t.message}")
                listener.onError("不支持的文件格式")
            }
        }

        /**
         * Returns the duration from RxFFmpegInvoke, or 0 when the library is not loaded, the file
         * is missing or has no audio, or anything throws; 0 therefore doubles as the failure
         * value.
         */
        fun getDuration(filePath: String): Int {
            try {
                if (!isLibraryLoaded()) {
                    TipsToast.getInstance().showDebugTips("库文件加载出错")
                    return 0
                }
                val fileObj = File(filePath)
                if (!fileObj.exists()) {
                    TipsToast.getInstance().showDebugTips("文件不存在！")
                    return 0
                }
                if (!isSupportedFormat(filePath)) {
                    TipsToast.getInstance().showDebugTips("不支持的文件格式！")
                    return 0
                }

                return RxFFmpegInvoke.getInstance().getDuration(filePath)
            } catch (t: Throwable) {
                t.printStackTrace()
                TipsToast.getInstance().showDebugTips("不支持的文件格式:${t.message}")
                return 0
            }
        }

        private fun isLibraryLoaded(): Boolean {
            // When loadFailed is set it takes priority in the log message, even if loaded is false
            // too.
            if (FFmpegSoManager.getInstance().loadFailed || !FFmpegSoManager.getInstance().loaded) {
                LogUploader.logError(tag, if (FFmpegSoManager.getInstance().loadFailed) {
                    "FFmpeg库加载出错"
                } else {
                    "FFmpeg库尚未加载就被调用"
                })
                return false
            }
            return true
        }

        // 能读出音频轨道信息即视为支持的格式
        private fun isSupportedFormat(filePath: String): Boolean {
            // A new retriever is made for each call and released in finally, so it is freed on
            // success and on failure alike.
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(filePath)

                // A null value means no audio track was reported, so such files count as
                // unsupported.
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null
            } catch (e: Exception) {
                e.printStackTrace()
                LogUploader.logError(tag, e.toString())
                false
            } finally {
                retriever.release()
            }

        }
    }


}
