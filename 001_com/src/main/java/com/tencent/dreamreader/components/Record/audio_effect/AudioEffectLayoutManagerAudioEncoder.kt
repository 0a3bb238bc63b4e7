/*
 * Builds an AudioEncoder from the layout manager's encoderConfig, as read at invoke time, and
 * makes that manager its listener.
 */
package com.tencent.dreamreader.components.Record.audio_effect

internal class AudioEffectLayoutManagerAudioEncoder(private val layoutManager: AudioEffectLayoutManager) : Function0<AudioEncoder> {
    override fun invoke(): AudioEncoder {
        return AudioEncoder(layoutManager.encoderConfig).apply {
            setListener(layoutManager)
        }
    }
}
