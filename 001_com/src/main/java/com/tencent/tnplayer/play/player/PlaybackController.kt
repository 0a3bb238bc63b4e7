/*
 * Contract for a playback engine: transport, volume, speed and pitch, seeking and position
 * queries. Every operation except setListener is declared to throw TNPlayerException, which
 * @Throws makes a checked exception for Java callers.
 */
package com.tencent.tnplayer.play.player

import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.utils.TNPlayerException

interface PlaybackController {
    @Throws(TNPlayerException::class)
    fun pause()
    @Throws(TNPlayerException::class)
    fun playAudio(audioInfo: IAudioInfo)
    fun setListener(listener: PlaybackListener)
    @Throws(TNPlayerException::class)
    fun setVolume(volume: Float)
    @Throws(TNPlayerException::class)
    fun setSpeedPitch(speed: Float, pitch: Float)
    @Throws(TNPlayerException::class)
    fun seekTo(position: Long)
    @Throws(TNPlayerException::class)
    fun resume()
    @Throws(TNPlayerException::class)
    fun stop()
    @Throws(TNPlayerException::class)
    fun reset()
    @Throws(TNPlayerException::class)
    fun release()
    @Throws(TNPlayerException::class)
    fun getDuration(): Long
    @Throws(TNPlayerException::class)
    fun getCurrentPosition(): Long
    @Throws(TNPlayerException::class)
    fun getBufferedPosition(): Long

    /**
     * Engine callbacks for preparation, loading, completion and errors, plus an Int state the
     * listener must expose.
     */
    interface PlaybackListener {
        fun onPrepared()
        fun onLoadingChanged(loading: Boolean)
        fun onCompletion()
        fun onError()
        val state: Int
    }
}
