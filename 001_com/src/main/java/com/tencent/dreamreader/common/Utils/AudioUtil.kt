/*
 * Converts an audio file picked by Uri into another format with FFmpeg, behind a loading dialog.
 * convertAudio copies the stream to a temp file and rejects a duration of zero or less, or one
 * above 300 when limit is set. It then shows the dialog and starts conversion on the main handler.
 * The FFmpeg listener deletes the temp file when conversion ends and relays progress, success or
 * error to the ConvertListener on the UI thread, dismissing the dialog; the shared instance holds
 * that dialog in fragment.
 */
package com.tencent.dreamreader.common.Utils

import android.app.DialogFragment
import android.content.Context
import android.net.Uri
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.components.Record.view.dialog.RecordLoadingDialog
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.ffmpeg.FFmpegWrapper
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.file.FileUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File
import java.io.IOException

/**
 * 音频工具类
 */
class AudioUtil {
    private val tag = "AudioUtil"

    private val cacheDir = FilePaths.tempDir
    /**
     * Set on the UI thread by showDialog and cleared by dismissDialog, so a second dismiss does
     * nothing.
     */
    private var fragment: DialogFragment? = null

    companion object {
        val instance: AudioUtil
            get() = Holder.mInstance
    }

    /**
     * The shared AudioUtil is built on first access of instance, and the lazy delegate makes that
     * happen once.
     */
    private object Holder {
        val mInstance: AudioUtil by lazy { AudioUtil() }
    }

    /**
     * Errors found before conversion starts (copy failure, bad duration, IOException) reach
     * onError on the calling thread; FFmpeg progress and results are posted to the UI thread.
     */
    interface ConvertListener {
        fun onSuccess()
        fun onError(errorMessage: String)
        fun onProgress(progress: Int)
    }

    /**
     * 音频格式转换
     * @param sourceUri 源音频文件路径(流)
     * @param destination 转换后的文件完整路径(流)
     * @param listener 转换后的回调
     * @param limit 是否限制最大时长
     */
    fun convertAudio(context: Context, sourceUri : Uri, destination : String, listener: ConvertListener, limit: Boolean = true) {
        try {
            // The content resolver comes from DebugUtils.getContext(); the context argument is
            // only used for the dialog. An unopenable Uri throws FileNotFoundException, an
            // IOException, caught below.
            val inputStream = DebugUtils.getContext().getContentResolver().openInputStream(sourceUri)
            // Every call copies into the same file name in the temp directory.
            val inputFile = File(cacheDir, "temp")
            File(destination).getParentFile().mkdirs()
            inputFile.getParentFile().mkdirs()

            // 首先把输入流拷贝到磁盘
            if (!FileUtils.copyStreamToFile(inputStream, inputFile)) {
                LogUploader.logError(tag, "复制文件失败!")
                listener.onError("复制文件失败")
                return
            }

            val duration = FFmpegWrapper.getDuration(inputFile.path)
            if (duration <= 0) {
                LogUploader.logError(tag, "不支持的文件格式:获取的文件时长小于等于0, duration:$duration")
                listener.onError("不支持的文件格式")
                return
            }

            // With limit true, a duration of 300 passes and 301 is rejected; with limit false, any
            // positive duration proceeds.
            if (limit && duration > 300) {
                LogUploader.logError(tag, "文件超出最大时长：${300}秒")
                listener.onError("文件超出最大时长：${300}秒")
                return
            }

            showDialog(context)

            // 开始转格式
            MainHandler.getInstance().post(object : Runnable{
                override fun run() {
                    // 转换音频格式
                    FFmpegWrapper.convert(inputFile.path, destination, object : RxFFmpegInvoke.IFFmpegListener {
                        override fun onFinish() {
                            LogUploader.logDebug(tag, "Convert Format Finished!")
                            // The temp copy is removed on finish, cancel and error alike.
                            inputFile.delete()
                            MainHandler.getInstance().runOnUi(object : Runnable{
                                override fun run() {
                                    listener.onSuccess()
                                    dismissDialog()
                                }
                            })
                        }

                        override fun onProgress(progress: Int) {
                            LogUploader.logDebug(tag, "Convert Format in progress : $progress")
                            MainHandler.getInstance().runOnUi(object : Runnable{
                                override fun run() {
                                    listener.onProgress(progress)
                                }
                            })
                        }

                        override fun onCancel() {
                            LogUploader.logInfo(tag, "Convert Format Canceled!")
                            inputFile.delete()
                            MainHandler.getInstance().runOnUi(object : Runnable{
                                override fun run() {
                                    // Cancel dismisses first and then reports an error, while
                                    // finish reports success first and then dismisses.
                                    dismissDialog()
                                    listener.onError("取消格式转化")
                                }
                            })
                        }

                        override fun onError(message: String?) {
                            LogUploader.logError(tag, "Convert Format ERROR!!!!: $message")
                            inputFile.delete()
                            MainHandler.getInstance().runOnUi(object : Runnable{
                                override fun run() {
                                    // A null FFmpeg message is reported as an empty string.
                                    listener.onError(message ?: "")
                                    dismissDialog()
                                }
                            })
                        }
                    })
                }
            })
        } catch (e: IOException) {
            // Only I/O failures are caught; any other exception thrown above propagates to the
            // caller.
            e.printStackTrace()
            LogUploader.logError(tag, "文件操作出错：" + e.message)
            listener.onError("文件操作出错")
        }
    }

    private fun showDialog(activity: Context) {
        MainHandler.getInstance().runOnUi(object : Runnable {
            override fun run() {
                fragment = RecordLoadingDialog.show(activity, "解码中")
            }
        })
    }

    private fun dismissDialog() {
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state,
        // where a plain dismiss would throw.
        fragment?.dismissAllowingStateLoss()
        fragment = null
    }
}
