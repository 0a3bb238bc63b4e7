/*
 * Plays a raw PCM recording from disk through an AudioTrack on a background HandlerThread, reading
 * 20 ms chunks and passing each through processScale and, when an effect is set, the effect engine
 * before writing it. play() sets state 3, wakes a paused loop and posts message 0, which runs
 * runPlaybackLoop until the state leaves 3/4 or the file ends. pause() makes the loop wait on
 * lock, while stop() and release() set state 6 and notify it so it exits. Position comes from
 * AudioTrack periodic callbacks, and currentPosition is recomputed from speedFactor whenever the
 * effect changes. setRecordFile must be called before play so the loop has a path.
 */
package com.tencent.dreamreader.components.Record.EditRecord.effect

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.tencent.audio.AudioEffectManager2
import com.tencent.audio.EffectDefinition
import com.tencent.audio.record.RecordConfig
import com.tencent.audioeffect.AudioEffectManager
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.home.report.RecorderReporter
import com.tencent.dreamreader.log.LogUploader
import java.io.FileInputStream

/**
 * 音效播放器
 */
class AudioEffectPlayer {
    /**
     * 播放状态回调接口
     */
    interface PlaybackListener {
        /**
         * 播放位置改变时触发
         */
        fun onPositionUpdate(currentFrame: Long, duration: Long)

        /**
         * Receives the values 3, 4 or 6 set by play, pause, stop and resetPlayback.
         */
        fun onStateChanged(state: Int)
    }

    companion object {
        // TAG
        private const val TAG = "AudioEffectImpl"
    }

    private val sampleRate = RecordConfig.defaultSampleRate // 采样率
    private val channelNum = RecordConfig.defaultConfig.audioFormat // 声道数

    /**
     * Read once at construction, so later config changes do not affect an existing player.
     */
    private val scaleEnabled = RemoteConfigHelper.getInstance().isEffectSoEnabled()

    // 播放录音文件的AudioTrack
    private val audioTrack: AudioTrack by lazy {
        // The buffer size in bytes equals the sample rate number, which for 16-bit stereo (4 bytes
        // per frame) is a quarter second of audio.
        AudioTrack(AudioManager.STREAM_MUSIC,
                RecordConfig.defaultSampleRate,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                RecordConfig.defaultSampleRate,
                AudioTrack.MODE_STREAM)
    }

    private val effectManager: AudioEffectManager2 by lazy {
        AudioEffectManager2.getInstance()
    }

    // 播放状态：1 初始，3 播放中，4 暂停，6 停止
    var state = 1
        private set

    /**
     * Starts at 1 and is replaced by duration * sampleRate in setRecordFile.
     */
    private var currentPosition: Long = 1 // 按变速折算后的总帧数
    private var playbackFrames = 0L // 播放帧数
    private var bytesRead = 0 // 已读取的录音文件字节
    private var totalDuration = 0 // 录音文件总时长

    private var recordFilePath = "" // 录音文件路径
    private var recordStream: FileInputStream? = null // 录音文件流
    /**
     * Only values above 0 trigger a seek in the loop, which then resets this to -1.
     */
    private var pendingSeekFrame = -1 // 即将执行的seek位置

    private var speedFactor = 1f // 变速因子
    private var positionOffset = 0f // 位置偏移
    private var notificationCount = 0

    private var effectDefinition: EffectDefinition? = null // 音效信息

    private var listener: PlaybackListener? = null // 回调实例

    private val handlerThread by lazy { HandlerThread(TAG).apply { start() } } // 子线程
    /**
     * Built eagerly with the player, so reaching handlerThread.looper starts the thread right
     * away.
     */
    private val handler = object : Handler(handlerThread.looper) { // 子线程Handler
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> runPlaybackLoop()
            }
        }
    }
    private val lock: Object = Object() // 锁

    init {
        LogUploader.logError(TAG, "Effect init successful: ${effectManager.isInitialized()}")

        // A period of sampleRate frames gives one callback per second of played audio.
        audioTrack.setPositionNotificationPeriod(sampleRate)
        audioTrack.setPlaybackPositionUpdateListener(object : AudioTrack.OnPlaybackPositionUpdateListener {
            override fun onMarkerReached(track: AudioTrack) {
            }

            override fun onPeriodicNotification(track: AudioTrack) {
                val realTime = audioTrack.getPlaybackHeadPosition().toLong()
                playbackFrames = audioTrack.getPlaybackHeadPosition().toLong()
                ++notificationCount
                // With speedFactor 2 each one-second callback adds 0.5, and setEffectDefinition
                // subtracts this from totalDuration when recomputing the length.
                positionOffset += (1.0f / speedFactor)
                listener?.onPositionUpdate(realTime, currentPosition)
            }
        })
    }

    /**
     * 指定录音文件和时长
     */
    fun setRecordFile(recordFilePath: String, duration: Int) {
        this.recordFilePath = recordFilePath
        this.totalDuration = duration
        // The length is in frames, so a 10 s recording gives 10 * sampleRate.
        this.currentPosition = duration * sampleRate.toLong()
    }

    /**
     * 设置回调接口实例
     */
    fun setListener(listener: PlaybackListener) {
        this.listener = listener
    }

    fun play() {
        try {
            audioTrack.play()
            // The notify wakes a loop blocked in pause. If such a loop is running, the posted
            // message 0 runs only after that loop returns.
            synchronized(lock) {
                state = 3
                lock.notify()
            }
            handler.sendEmptyMessage(0)

            // Re-applies the current effect so currentPosition is recalculated from the frames
            // played so far.
            setEffectDefinition(effectDefinition)

            listener?.onStateChanged(state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pause() {
        // Set without the lock; the loop sees 4 on its next pass and waits.
        state = 4
        listener?.onStateChanged(state)
        try {
            audioTrack.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        try {
            synchronized(lock) {
                // The notify releases a paused loop so it sees 6 and leaves the while loop.
                state = 6
                lock.notify()
            }
            listener?.onStateChanged(state)
            audioTrack.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setEffectDefinition(effectDefinition: EffectDefinition?) {
        this.effectDefinition = effectDefinition
        RecorderReporter.getInstance().reportRecordingEffect(effectDefinition)
        if (effectDefinition != null) {
            effectManager.setEffect(sampleRate, channelNum, effectDefinition)
            speedFactor = effectDefinition.speedFactor
            // Example: totalDuration 10, positionOffset 2, speedFactor 0.5 gives 8 * 0.5 *
            // sampleRate = 4 * sampleRate frames, plus playbackFrames.
            currentPosition = ((totalDuration - positionOffset) * speedFactor * sampleRate + playbackFrames).toLong()
        } else {
            currentPosition = playbackFrames + ((totalDuration - positionOffset) * sampleRate).toLong()
        }
    }

    /**
     * 播放录音文件
     */
    private fun runPlaybackLoop() {
        var read = 0

        try {
            if (recordStream == null) {
                recordStream = FileInputStream(recordFilePath)
            }
        } catch (e: Throwable) {
            TipsToast.getInstance().showTipsIfEnabled("录音文件损坏，请重新录制")
            return
        }

        try {
            // States 3 and 4 keep the loop alive; any other value drops to the finally block.
            while (state == 3 || state == 4) {
                if (state == 4) {
                    synchronized(lock) {
                        try {
                            // Re-checked under the lock because play and stop change state and
                            // notify under it, so a resume just before wait is not slept through.
                            if (state == 4) lock.wait()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }

                    continue
                }

                if (pendingSeekFrame > 0 && recordStream != null) {
                    val fileTotalIndex = recordStream!!.channel.size()
                    // Maps the seek proportionally onto the file size: seeking 5 of a 10 duration
                    // in a 64000-byte file gives 32000, then rounded down to a multiple of
                    // frameBytes.
                    val position = (pendingSeekFrame.toFloat() / totalDuration) * fileTotalIndex

                    val skipIndex = (position / frameBytes).toInt() * frameBytes
                    // Reopened so that skip counts from the start of the file.
                    recordStream = FileInputStream(recordFilePath)
                    recordStream!!.skip(skipIndex.toLong())
                    bytesRead = skipIndex
                    pendingSeekFrame = -1
                }

                // read returns -1 at end of file, which takes the break path.
                read = recordStream!!.read(frameBuffer, 0, frameBytes)
                if (read > 0) {
                    bytesRead += read
                    val outBuffer = applyEffect(frameBuffer)
                    // 若音效信息发生变化则动态更新
                    val definition = effectDefinition
                    // When the effect was changed during playback, the engine is reconfigured and
                    // reset before this chunk is processed.
                    if (definition != null && effectManager.effectDefinition != definition) {
                        effectManager.setEffect(sampleRate, channelNum, definition)
                        effectManager.reset()
                    }

                    if (definition != null && effectManager.isInitialized()) {
                        // effectBuffer is seven frames long, leaving room for process output
                        // larger than the input chunk.
                        val processBytes = effectManager.process(outBuffer, read, effectBuffer)
                        audioTrack.write(effectBuffer, 0, processBytes)
                    } else {
                        audioTrack.write(outBuffer, 0, read)
                    }
                } else {
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even after an exception, setting state 6 and closing the stream; clearing
            // recordStream makes the next play reopen the file from the start.
            finishPlayback()
            recordStream = null
        }

    }

    private var scalePercent = 100
    fun setScalePercent(scalePercent: Int) {
        this.scalePercent = scalePercent
    }

    // 每20ms一帧的字节数
    private val frameBytes = (RecordConfig.defaultSampleRate * 0.02).toInt() * 2
    private val frameBuffer = ByteArray(frameBytes)
    private val effectBuffer = ByteArray(frameBytes * 7)

    private fun applyEffect(byteArray: ByteArray): ByteArray {
        // Works in place and returns the same array it was given.
        AudioEffectManager.getInstance().processScale(byteArray, scalePercent.toFloat(), scaleEnabled)
        return byteArray
    }

    private fun resetPlayback() {
        state = 6
        listener?.onStateChanged(state)
        // Reports position 0 against the full length so listeners show a rewound state.
        listener?.onPositionUpdate(0, totalDuration * sampleRate.toLong())

        notificationCount = 0
        positionOffset = 0f
        playbackFrames = 0L
        bytesRead = 0
    }

    private fun finishPlayback() {
        resetPlayback()
        try {
            recordStream?.close()
            audioTrack.stop()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun release() {
        stop()
        // Drops queued loop messages; a running loop exits because stop() set state 6.
        handler.removeCallbacksAndMessages(null)
        try {
            handlerThread.quit()
        } catch (e: Throwable) {

        }
        try {
            audioTrack.release()
        } catch (e: Throwable) {

        }
    }
}
