/*
 * Supplies a new streaming AudioTrack for AudioEffectImpl: mono, 16-bit PCM at
 * AudioConfig.sampleRate on the music stream.
 */
package com.tencent.dreamreader.components.Record.audio_effect

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.tencent.dreamreader.modules.e.AudioConfig

internal class AudioEffectImplAudioPlayer(private val audioEffectImpl: AudioEffectImpl) : Function0<AudioTrack> {
    override fun invoke(): AudioTrack {
        // bufferSize is read from audioEffectImpl on each invoke, so the value it holds at that
        // moment sizes the track.
        return AudioTrack(AudioManager.STREAM_MUSIC, AudioConfig.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioEffectImpl.bufferSize, AudioTrack.MODE_STREAM)
    }
}
