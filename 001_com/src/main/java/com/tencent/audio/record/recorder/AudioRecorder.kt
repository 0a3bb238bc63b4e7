/*
 * Wraps one AudioRecord built from the config and tracks how long and how much has been read. Each
 * read adds the bytes read and the wall-clock time since the previous read or start. At most once
 * every 200 ms of that time, it reports whole seconds and total bytes to the listener manager
 * singleton. Platform exceptions are printed and swallowed, so callers see only the return value
 * of read. reset clears the counters but leaves the AudioRecord as it is.
 */
package com.tencent.audio.record.recorder

import android.media.AudioRecord
import com.tencent.audio.record.RecordConfig
import com.tencent.audio.record.time.RecordListenerManager

/**
 * 录音类，仅仅用于录音，录音后处理数据不应该放在这里
 *
 */
class AudioRecorder(private val recordConfig: RecordConfig) : Recorder {

    override val config: RecordConfig
        get() = recordConfig

    /**
     * Created on first use with twice the probed size, e.g. a probed 4096 gives 8192 bytes. After
     * release the same released instance stays in place.
     */
    private val recorder: AudioRecord by lazy {
        AudioRecord(
            recordConfig.audioSource,
            recordConfig.sampleRate,
            recordConfig.channelConfig,
            recordConfig.audioFormat,
            recordConfig.bufferSize * 2
        )
    }

    private var lastTimeMillis: Long = 0
    /**
     * Holds milliseconds despite its name; reportProgress divides by 1000 to get seconds.
     */
    private var elapsedRecordSeconds: Long = 0
    private var elapsedLastSeconds: Long = 0
    private var totalReadBytes: Long = 0

    override fun start() {
        try {
            // Set before startRecording so the first read measures from the start, and time spent
            // stopped before a restart is not counted.
            lastTimeMillis = System.currentTimeMillis()
            recorder.startRecording()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun stop() {
        try {
            recorder.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun read(bytes: ByteArray, size: Int): Int {
        var readsize = -1
        try {
            // AudioRecord.read returns a byte count or a negative error code, which is passed back
            // unchanged; -1 is returned if the call throws.
            readsize = recorder.read(bytes, 0, size)
            // Only successful reads are added to the total.
            if (readsize > 0) totalReadBytes += readsize
            val nowTimeMillis = System.currentTimeMillis()
            elapsedRecordSeconds += nowTimeMillis - lastTimeMillis
            lastTimeMillis = nowTimeMillis

            reportProgress()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return readsize
    }

    private fun reportProgress() {
        // 200毫秒才改变一次进度
        if (elapsedRecordSeconds - elapsedLastSeconds >= 200) {
            elapsedLastSeconds = elapsedRecordSeconds
            val seconds = (elapsedRecordSeconds / 1000).toInt()
            RecordListenerManager.getInstance().notifyTime(seconds, totalReadBytes)
        }
    }

    override fun release() {
        totalReadBytes = 0
        // Only the byte total is cleared here; the time counters keep their values until reset.
        recorder.release()
    }

    override fun reset() {
        totalReadBytes = 0
        elapsedRecordSeconds = 0
        elapsedLastSeconds = 0
    }
}
