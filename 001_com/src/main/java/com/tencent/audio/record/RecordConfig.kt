/*
 * Holds the capture settings for an AudioRecord (source, channel mask, PCM encoding, sample rate)
 * together with the processors that receive the recorded bytes. probeAudioRecord sets bufferSize
 * from the platform minimum and briefly opens a recorder with these settings. The companion builds
 * a shared default instance once and copies its sample rate and buffer size into the static
 * defaults. bufferSize must be probed before recording starts, because the recording thread sizes
 * its read buffer from it.
 */
package com.tencent.audio.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.tencent.audio.record.processor.AudioProcessor

class RecordConfig {

    var audioSource: Int = MediaRecorder.AudioSource.MIC

    /**
     * 通道数。
     */
    var channelConfig: Int = AudioFormat.CHANNEL_IN_STEREO

    /**
     * 采样位数
     */
    var audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT

    /**
     * 采样率
     */
    var sampleRate: Int = 44100
        /**
         * Nothing in this class assigns it, so it keeps 44100.
         */
        private set

    /**
     * [AudioRecord]的缓存大小。
     */
    var bufferSize = 0
        private set

    val audioProcessors = ArrayList<AudioProcessor>()

    /**
     * 探测[AudioRecord]需要的缓存大小。
     */
    fun probeAudioRecord() {
        var audioRecord: AudioRecord? = null
        try {
            // getMinBufferSize returns a negative error code for unsupported parameters, and that
            // code is kept as bufferSize.
            bufferSize = AudioRecord.getMinBufferSize(
                sampleRate,
                channelConfig,
                audioFormat
            )

            // The probe recorder is built only for a positive size and is released straight after.
            if (bufferSize > 0) {
                audioRecord = AudioRecord(
                    audioSource,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSize,
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        audioRecord?.release()
    }

    companion object {
        /**
         * These hold 44100 and 2048 until createDefault runs, and then take the probed values,
         * which may differ.
         */
        var defaultSampleRate: Int = 44100
        var defaultBufferSize: Int = 2048

        /**
         * Built on first access; later reads return the same instance.
         */
        val defaultConfig: RecordConfig by lazy { createDefault() }

        fun createDefault(): RecordConfig {
            return RecordConfig().also {
                it.audioSource = MediaRecorder.AudioSource.MIC
                it.channelConfig = AudioFormat.CHANNEL_IN_STEREO
                it.audioFormat = AudioFormat.ENCODING_PCM_16BIT

                it.probeAudioRecord()

                defaultSampleRate = it.sampleRate
                defaultBufferSize = it.bufferSize
            }
        }
    }

}
