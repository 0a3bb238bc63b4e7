/*
 * Wraps one lazily created MediaPlayer that plays either a URL or a special-effect file. The
 * player is prepared asynchronously and started from onPrepared. A caller's completion listener is
 * kept until the next completion, where it is called once and then cleared; pause, togglePlayPause
 * and release also call it with a null player. Every public method catches and prints exceptions
 * instead of throwing them.
 */
package com.tencent.dreamreader.components.Record.player

import android.media.AudioManager
import android.media.MediaPlayer
import com.tencent.dreamreader.common.dlSoLoad.SpecialEffectManager
import com.tencent.dreamreader.log.LogUploader

class RecordAudioPlayer(
        private val useVoiceStream: Boolean = false, private val loop: Boolean = false) : MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * The voice-call stream type is set before any data source is given, and only when
     * useVoiceStream is true.
     */
    private val mediaPlayerLazy: Lazy<MediaPlayer> = lazy {
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setOnCompletionListener(this)
        mediaPlayer.setOnPreparedListener(this)
        if (useVoiceStream) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
        }

        mediaPlayer
    }

    /**
     * A value of -1 means no volume has been requested yet. A stored volume is applied again in
     * onPrepared, after a new source is ready.
     */
    private var volume = -1f

    private var onCompletionListener: MediaPlayer.OnCompletionListener? = null

    fun togglePlayPause() {
        try {
            if (mediaPlayer.isPlaying) {
                // The listener learns of the pause, with a null player, before the player actually
                // pauses.
                onCompletionListener?.onCompletion(null)
                mediaPlayer.pause()
            } else {
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the player is stopped and reset, which leaves it idle for a new source.
            stop()
        }

    }

    fun play(mp3Url: String, onCompletionListener: MediaPlayer.OnCompletionListener? = null) {
        try {
            this.onCompletionListener = onCompletionListener
            // stop resets the player, so setDataSource is accepted even when a source was already
            // loaded.
            stop()
            mediaPlayer.setDataSource(mp3Url)
            mediaPlayer.prepareAsync()
            LogUploader.logDebug(TAG, "play bgm mp3Url:" + mp3Url)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun pause() {
        try {
            if (mediaPlayer.isPlaying) {
                onCompletionListener?.onCompletion(null)
                mediaPlayer.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setVolume(volume: Float) {
        try {
            this.volume = volume
            mediaPlayer.setVolume(volume, volume)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun start() {
        try {
            if (!mediaPlayer.isPlaying) {
                mediaPlayer.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun playSpecial(specialFileName: String, onCompletionListener: MediaPlayer.OnCompletionListener?) {
        try {
            this.onCompletionListener = onCompletionListener
            // Unlike play, this does not stop or reset first. The player must already be idle, for
            // example after a non-looping completion or after stopAll.
            mediaPlayer.setDataSource(SpecialEffectManager.getMp3Path(specialFileName))
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun stop() {
        try {
            mediaPlayer.stop()
            mediaPlayer.reset()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun release() {
        try {
            onCompletionListener?.onCompletion(null)
            mediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private val mediaPlayer: MediaPlayer
        get() = mediaPlayerLazy.value

    /**
     * A looping player restarts itself. A non-looping one is reset, so it needs a new data source
     * before it can play again.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        try {
            if (loop) {
                start()
            } else {
                mediaPlayer.reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener runs even if the restart or reset failed, and it is then cleared so it
        // fires only once.
        onCompletionListener?.onCompletion(mp)
        onCompletionListener = null
        // This runs on every completion, including the background player's, and clears the
        // manager's special flag each time.
        AudioPlayerManager.orCreate.setSpecialPlaying(false)
    }

    override fun onPrepared(mp: MediaPlayer?) {
        start()
        // Applies again a volume that was set before this source finished preparing.
        if (volume != -1f) {
            setVolume(volume)
        }
    }

    companion object {
        private const val TAG = "RecordAudioPlayer"
    }
}
