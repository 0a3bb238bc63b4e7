/*
 * Sink for recorded PCM: open comes before the first write, write receives a buffer and the number
 * of its bytes that are valid, finish ends a session and release frees resources.
 */
package com.tencent.audio.record.processor

import java.io.FileNotFoundException
import java.io.IOException

interface AudioProcessor {

    @Throws(FileNotFoundException::class)
    fun open()

    @Throws(IOException::class)
    fun write(data: ByteArray, size: Int)

    fun finish()

    fun release()
}
