/*
 * Turns a finished recording into an encoded file. It optionally applies the current voice effect,
 * mixes the result with the selected background music and effect clips into mix.r beside the
 * source, then starts AudioEncoder on that file. With an effect, work goes applyEffect on a
 * TaskExecutor job, then encodeAndMix through the callback, then MixTask2 as an AsyncTask, then
 * the encoder on completion; without one it goes straight to encodeAndMix. srcFile and mixFilePath
 * are set by prepareFiles and read by mixAudio's listener, so overlapping encode calls on one
 * instance share them.
 */
package com.tencent.audio.mix

import com.tencent.audio.AudioEffectManager2
import com.tencent.audio.EffectDefinition
import com.tencent.audio.record.RecordConfig
import com.tencent.dreamreader.components.Record.EditRecord.effect.AudioEncoder
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.dreamreader.system.CrashHandler
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.file.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class RecordEffectMixer(private val encodeListener: AudioEncoder.EncodeListener) {

    companion object {
    }

    /**
     * Invoked by this class only when the mix fails.
     */
    var onFinished: (() -> Unit)? = null
    private val mAudioEncoder: AudioEncoder
            by lazy {
                // Built on first use with an empty path; the real source path is set in the mix
                // listener's onComplete.
                AudioEncoder("").apply {
                    setEncodeListener(encodeListener)
                }
            }
    /**
     * setEffect runs once per instance, with whatever effect RecordManager holds at first access;
     * later effect changes do not reach this manager.
     */
    private val effectManager: AudioEffectManager2 by lazy {
        AudioEffectManager2.getInstance().apply {
            setEffect(RecordConfig.defaultSampleRate, RecordConfig.defaultConfig.audioFormat, RecordManager.getInstance()?.effect)
        }
    }
    /**
     * 混音源
     */
    private var srcFile = ""
    /**
     * 混音结果
     */
    private var mixFilePath = ""

    fun encode(srcFile: String, recordVolume: Float, bgmVolume: Float, specialVolume: Float) {
        // Because of short-circuiting, effectManager and its setEffect are touched only when a
        // non-NONE effect is selected.
        if (RecordManager.getInstance()?.effect != null && RecordManager.getInstance()?.effect != EffectDefinition.NONE && effectManager.isInitialized) {
            applyEffect(srcFile) {
                // An empty path signals that the effect pass failed, so the unprocessed source is
                // mixed instead.
                encodeAndMix(if (it.isEmpty()) srcFile else it, recordVolume, bgmVolume, specialVolume)
            }
        } else {
            encodeAndMix(srcFile, recordVolume, bgmVolume, specialVolume)
        }

    }

    /**
     * Skips the effect pass even when an effect is selected.
     */
    fun encodeWithoutEffect(srcFile: String, recordVolume: Float, bgmVolume: Float, specialVolume: Float) {
        encodeAndMix(srcFile, recordVolume, bgmVolume, specialVolume)
    }

    private fun encodeAndMix(srcFile: String, recordVolume: Float, bgmVolume: Float, specialVolume: Float) {
        prepareFiles(srcFile)
        mixAudio(recordVolume, bgmVolume, specialVolume)
    }

    private fun prepareFiles(srcFile: String) {
        this.srcFile = srcFile
        // Example: a source of /a/b/rec.pcm gives /a/b/mix.r.
        mixFilePath = "${File(srcFile).parent}/mix.r"
        File(mixFilePath).apply {
            if (exists()) {
                delete()
            }
        }
    }

    private fun mixAudio(recordVolume: Float, bgmVolume: Float, specialVolume: Float) {
        // Null music or clips are accepted; the mixer then mixes only what is present.
        val bgmPath = RecordManager.getInstance()?.selectBgm?.pcmUrl
        val specialList = RecordManager.getInstance()?.specialList
        MixTask2(srcFile,
                bgmPath,
                specialList, mixFilePath, recordVolume, bgmVolume, specialVolume, object : MixListener {
            override fun onError() {
                onFinished?.invoke()
            }

            // Runs on MixTask2's background thread once mix.r has been fully written.
            override fun onComplete() {
                mAudioEncoder.apply {
                    setSourcePath(mixFilePath)
                    startEncode()
                }
            }

            // MixTask2 writes the mix file itself, so frames need no handling here.
            override fun onData(data: ByteArray?) {
            }

        }).execute()
    }

    private fun applyEffect(filePath: String, callback: (filePath: String) -> Unit) {
        val outPath = "${File(filePath).parent}/out.effect"
        TaskExecutor.execute(object : Job() {
            override fun run() {
                // Holds 20 ms of 2-byte samples, e.g. 16000 Hz gives 16000 * 20 / 1000 * 2 = 640
                // bytes.
                val packageSize = (RecordConfig.defaultSampleRate * 20 / 1000 * 2).toInt()
                val recordBuffer = ByteArray(packageSize)
                // Gives the effect seven times the input size as output room; process returns the
                // byte count it wrote into effectBuffer.
                val effectBuffer = ByteArray(packageSize * 7)
                var inputStream: FileInputStream? = null
                var outputStream: FileOutputStream? = null
                // stays empty unless the whole file was processed
                var resultPath = ""
                try {
                    inputStream = FileInputStream(filePath)
                    outputStream = FileOutputStream(outPath)
                    LogUploader.logVerbose("RecordEncodeMgr", "start effect: filePath:$filePath, outPath:$outPath, inputStream:$inputStream, outStream:$outputStream")
                    var readSize = inputStream.read(recordBuffer, 0, packageSize)
                    // Stops once read returns -1 at end of file.
                    while (readSize > 0) {
                        val effect = effectManager.process(recordBuffer, readSize, effectBuffer)
                        outputStream.write(effectBuffer, 0, effect)
                        readSize = inputStream.read(recordBuffer, 0, packageSize)
                    }
                    resultPath = outPath
                } catch (e: Exception) {
                    e.printStackTrace()
                    BossReporter.report("effect_error")
                    LogUploader.logVerbose("RecordEncodeMgr","effect error:${CrashHandler.getStackTrace(e)}")
                } finally {
                    // Runs in finally whatever the outcome, before the streams are closed and
                    // before the size check, so mixing starts from this job's thread.
                    callback.invoke(resultPath)
                    LogUploader.logVerbose("RecordEncodeMgr", "effect finish")
                    try {
                        inputStream?.close()
                        outputStream?.close()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    val fileSize = FileUtils.getFileSize(File(outPath))
                    // Checked after success and failure alike; small outputs are reported as
                    // effect_file_error.
                    if (fileSize < 550) {
                        BossReporter.report("effect_file_error")
                    }
                }
            }
        })
    }


}
