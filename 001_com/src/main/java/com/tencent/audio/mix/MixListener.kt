/*
 * Receives each mixed frame, then completion or failure, from a mix.
 */
package com.tencent.audio.mix

import java.io.IOException

interface MixListener {
    fun onError()
    fun onComplete()
    @Throws(IOException::class)
    fun onData(data: ByteArray?)
}
