/*
 * Contract used by the capture loop: start, then repeated reads into a buffer that return the byte
 * count, then stop, and finally reset or release. config supplies the buffer size and the
 * processors.
 */
package com.tencent.audio.record.recorder

import com.tencent.audio.record.RecordConfig

interface Recorder {

    val config: RecordConfig

    fun start()

    fun read(data: ByteArray, size: Int): Int

    fun stop()

    fun release()

    /**
     * 停止录音后，重置
     */
    fun reset()
}
