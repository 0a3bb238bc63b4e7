/*
 * Builds an AudioEffectImpl with the layout manager already set as its listener, so that manager
 * gets the effect's callbacks.
 */
package com.tencent.dreamreader.components.Record.audio_effect

internal class AudioEffectLayoutManagerAudioEffect(private val layoutManager: AudioEffectLayoutManager) : Function0<AudioEffectImpl> {
    override fun invoke(): AudioEffectImpl {
        return AudioEffectImpl().apply {
            setListener(layoutManager)
        }
    }
}
