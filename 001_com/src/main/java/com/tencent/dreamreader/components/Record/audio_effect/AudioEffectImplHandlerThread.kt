/*
 * Each invoke creates and starts a new HandlerThread, so callers can bind a Handler to its looper
 * straight away.
 */
package com.tencent.dreamreader.components.Record.audio_effect

import android.os.HandlerThread

internal object AudioEffectImplHandlerThread : Function0<HandlerThread> {
    override fun invoke(): HandlerThread {
        return HandlerThread("AudioEffectImpl").apply { start() }
    }
}
