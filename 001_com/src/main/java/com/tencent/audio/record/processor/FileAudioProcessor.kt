/*
 * Appends recorded bytes to the file at the given path. open creates parent directories and opens
 * an append stream once, and write copies the valid part of each buffer. finish and release both
 * close the stream, so the next open starts a fresh stream on the same file.
 */
package com.tencent.audio.record.processor

import com.tencent.audio.AudioLogger
import com.tencent.audio.record.RecordConfig
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 录音pcm输出处理
 *
 */
class FileAudioProcessor(
    private val recorderFilePath: String,
    private val config: RecordConfig,
) : AudioProcessor {

    private var outputStream: FileOutputStream? = null
    private var file: File? = null

    @Throws(FileNotFoundException::class)
    override fun open() {
        if (file == null) {
            try {
                file = File(recorderFilePath)
                file?.parentFile?.mkdirs()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                File(recorderFilePath).parentFile.mkdirs()
                file = File(recorderFilePath)
            }
        }

        if (outputStream == null) {
            // Append mode means a second session with the same path adds to the existing bytes
            // rather than overwriting them.
            outputStream = FileOutputStream(file, true)
        }

        AudioLogger.log("PcmAudioProcess start recorderFilePath:$recorderFilePath")
    }

    @Throws(IOException::class)
    override fun write(bytes: ByteArray, size: Int) {
        // The count is clamped to the array: size 5000 on a 4096-byte array writes 4096, and a
        // negative size writes nothing. Before open the stream is null and nothing is written.
        outputStream?.write(bytes, 0, size.coerceIn(0, bytes.size))
    }

    override fun finish() {
        AudioLogger.log("PcmAudioProcess end")

        release()
    }

    override fun release() {
        outputStream?.close()
        // Clearing both fields lets a later open recreate them.
        outputStream = null
        file = null

        AudioLogger.log("PcmAudioProcess release")
    }
}
