package com.tencent.dreamreader.modules.audio

/**
 * Told of the progress and state of the audio being played.
 */
interface AudioPlayerListener {
    fun onProgressUpdate(progress: Int, total: Int)

    fun onPlayerStateChanged(playerState: VoicePlayerState, playParams: PlayParams)
}
