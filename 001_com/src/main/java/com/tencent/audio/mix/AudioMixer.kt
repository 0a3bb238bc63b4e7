/*
 * Mixes a PCM recording with an optional looping accompaniment and optional timed effect clips,
 * frame by frame, and passes each mixed frame to a listener. Streams open in the constructor, are
 * read together in mix(), and are closed in its finally block, so each instance runs one mix: a
 * second mix() finds no recording stream and completes at once. Each loop pass reads one buffer
 * per source, scales it to that source's volume and queues it, then the subclass's mixFrames()
 * combines the queue. The end of the recording ends the mix, and any read or listener failure ends
 * it with onError().
 */
package com.tencent.audio.mix

import android.text.TextUtils
import com.tencent.audio.record.RecordConfig
import com.tencent.audioeffect.AudioEffectManager
import com.tencent.dreamreader.components.Record.SpecialModule
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.news.utils.lang.ListUtils
import java.io.FileInputStream
import java.util.LinkedList

abstract class AudioMixer(
        private val recordFilePath: String,
        private val accompanimentFilePath: String?,
        private val specialModules: LinkedList<SpecialModule>?) {

    var listener: MixListener? = null
    private var recordStream: FileInputStream? = null
    private var accompanimentStream: FileInputStream? = null
    /**
     * Keyed by payLoadSize, the count of recording bytes after which that clip starts; insertion
     * order decides clip order in the queue, and a later module with the same key replaces the
     * earlier one.
     */
    private var specialStreams: LinkedHashMap<Long, FileInputStream>? = null
    private val mTag = "AudioMixer"
    var recordVolume = 100f
    var accompanimentVolume = 60f
    var specialVolume = 60f
    /**
     * Read once at construction and passed to every processScale call.
     */
    private val scaleEnabled: Boolean

    init {
        scaleEnabled = RemoteConfigHelper.getInstance().isEffectSoEnabled()
        openStreams()
    }


    open fun notifyComplete() {
        listener?.onComplete()
    }

    open fun notifyError() {
        listener?.onError()
    }

    fun mix() {
        // One buffer is shared by every source, so each read is cloned before queueing because the
        // next read overwrites it.
        val buffer = ByteArray(RecordConfig.defaultBufferSize)
        val queue = LinkedList<ByteArray>()
        var readSize: Long = 0
        try {
            while (true) {
                queue.clear()
                // A null recording stream counts as end of input, so a missing or unopenable
                // recording yields onComplete with no data.
                val size = recordStream?.read(buffer) ?: -1
                if (size != -1) {
                    // A short read leaves stale bytes past size; zeroing them pads the frame with
                    // silence, so every queued frame has the buffer's full length.
                    buffer.fill(0, size, buffer.size)
                    // Counts recording bytes including the current frame and serves as the clock
                    // for starting effect clips.
                    readSize += size
                    //将数据加入到资源队列中
                    queue.add(scalePcm(buffer.clone(), recordVolume))
                    accompanimentStream?.let {
                        val accSize = it.read(buffer)
                        // On end of file the accompaniment is reopened from the start; this frame
                        // carries no accompaniment, and the next one resumes from the beginning.
                        if (accSize == -1) {
                            //循环播放音乐
                            openAccompanimentStream()
                        } else {
                            buffer.fill(0, accSize, buffer.size)
                            queue.add(scalePcm(buffer.clone(), accompanimentVolume))
                        }
                    }
                    specialStreams?.let {
                        it.forEach {
                            // Example: with a 4096-byte buffer and a key of 5000, the first frame
                            // (readSize 4096) skips the clip and the second (8192) reads its first
                            // chunk; a finished clip adds nothing afterwards.
                            if (readSize > it.key) {
                                val specialSize = it.value.read(buffer)
                                if (specialSize == -1) {
                                    //do nothing
                                } else {
                                    buffer.fill(0, specialSize, buffer.size)
                                    queue.add(scalePcm(buffer.clone(), specialVolume))
                                }
                            }
                        }
                    }
                    if (listener != null) {
                        // With no listener, sources are still read but mixFrames is never called.
                        listener?.onData(mixFrames(queue))
                    }
                } else {
                    notifyComplete()
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures from opening, reading, mixFrames or onData all end the loop here, with
            // onError instead of onComplete.
            notifyError()
        } finally {
            closeStreams()
        }
    }

    private fun closeStreams() {
        try {
            // Fields are nulled after closing so a later mix() sees no streams.
            recordStream?.let {
                it.close()
                recordStream = null
            }
            accompanimentStream?.let {
                it.close()
                accompanimentStream = null
            }
            specialStreams?.let {
                if (it.size > 0) {
                    it.values.forEach { filestream ->
                        filestream.close()
                    }
                    it.clear()
                    specialStreams = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Receives the recording frame first, then the accompaniment frame if one was read, then
     * started clips in map order, all of buffer length, and returns the mixed frame.
     */
    abstract fun mixFrames(queue: LinkedList<ByteArray>): ByteArray

    /**
     * Returns the same array it handed to processScale, so any volume change is whatever that call
     * does to the array in place.
     */
    private fun scalePcm(pcm: ByteArray, volume: Float): ByteArray {
        AudioEffectManager.getInstance().processScale(pcm, volume, scaleEnabled)
        return pcm
    }

    private fun openStreams() {
        //录音
        try {
            // An empty path or a failed open leaves recordStream null; the error is only printed.
            if (!TextUtils.isEmpty(recordFilePath)) {
                recordStream = FileInputStream(recordFilePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //伴奏
        openAccompanimentStream()
        //特效
        try {
            if (!ListUtils.isEmpty(specialModules)) {
                specialStreams = LinkedHashMap()
                specialModules?.forEach {
                    try {
                        // put returns any stream already stored under the same payLoadSize, which
                        // is closed here; a module that fails to open is skipped without affecting
                        // the rest.
                        specialStreams?.put(it.payLoadSize, FileInputStream(it.getSpecialPcmFilePathByName()))?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Closes the current stream before reopening, both at construction and when looping.
     */
    private fun openAccompanimentStream() {
        try {
            accompanimentStream?.let {
                it.close()
            }
            if (!TextUtils.isEmpty(accompanimentFilePath)) {
                accompanimentStream = FileInputStream(accompanimentFilePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
