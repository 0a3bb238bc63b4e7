/*
 * Wraps an Android MediaPlayer, or a ProxyMediaPlayer while TNPlayer is enabled, behind
 * PlaybackController, creating it lazily on the first playAudio. Control calls go straight to the
 * player, and any failure is rethrown as TNPlayerException. Stop, seek, duration, position and
 * speed changes are gated by a state read from the listener, which counts as 1 when none is set,
 * so setListener must come before playback for these to work. Player callbacks flow the other way:
 * prepare, completion, errors and buffering start or end reach the listener, and buffering percent
 * is cached as bufferedPosition.
 */
package com.tencent.tnplayer.play.player.mediaplayer

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Build
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.manager.AudioSpeedPitchHelper
import com.tencent.tnplayer.play.player.PlaybackController
import com.tencent.tnplayer.proxy.ProxyMediaPlayer
import com.tencent.tnplayer.proxy.ProxyPaths
import com.tencent.tnplayer.cache.AudioDownloadTask
import com.tencent.tnplayer.utils.TNPlayerException
import java.io.File

/**
 * Registers itself as all five MediaPlayer listeners on each player it creates, so this one
 * instance receives every callback.
 */
class MediaPlayerImpl : MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, PlaybackController {

    /**
     * Null until initPlayer runs and again after release; the public methods reach it only through
     * safe calls or a null check.
     */
    private var player: MediaPlayer? = null

    /**
     * Written only by onBufferingUpdate and never cleared by reset or release, so it keeps its
     * last value until the next buffering update.
     */
    private var bufferedPosition: Long = 0

    private var callback: PlaybackController.PlaybackListener? = null

    private fun initPlayer() {
        try {
            // The enabled flag is read only at creation, so a later change takes effect after
            // release, when the next playAudio builds a new player.
            val mediaPlayer = if (TNPlayer.getInstance().isEnabled) {
                ProxyMediaPlayer()
            } else {
                MediaPlayer()
            }
            mediaPlayer.setOnPreparedListener(this)
            mediaPlayer.setOnCompletionListener(this)
            mediaPlayer.setOnErrorListener(this)
            mediaPlayer.setOnBufferingUpdateListener(this)
            mediaPlayer.setOnInfoListener(this)
            player = mediaPlayer
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer init error", throwable)
        }
    }

    override fun playAudio(audioInfo: IAudioInfo) {
        // After release the player is null, so this builds a fresh instance with its listeners
        // attached again.
        if (player == null) {
            initPlayer()
        }
        try {
            val url = audioInfo.audioPlayUrl
            // Only the empty string is rejected; this throw sits inside the try, so the caller
            // sees it wrapped as the play exception's cause.
            if (url == "") {
                throw TNPlayerException("audio info url is null")
            }
            player?.run {
                // Audio attributes have to be set before the data source is prepared.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                } else {
                    this.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                this.isLooping = false

                // A null isDownloaded counts as not downloaded. A downloaded item plays from a
                // local file under DOWNLOAD_FILES_PATH, named by convertToDaudioUrl, passed as a
                // file URI string.
                if (audioInfo.isDownloaded == true) {
                    this.setDataSource(Uri.fromFile(File(ProxyPaths.DOWNLOAD_FILES_PATH, AudioDownloadTask.convertToDaudioUrl(audioInfo.audioPlayUrl))).toString())
                } else {
                    this.setDataSource(url)
                }
                // prepareAsync returns at once; the listener's onPrepared is called from the
                // player's once preparation finishes.
                this.prepareAsync()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (this.playbackParams == null) {
                        val playbackParams = PlaybackParams()
                        playbackParams.pitch = 1.0f
                        playbackParams.speed = 1.5f
                        this.playbackParams = playbackParams
                    }
                }
            }
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer play exception", throwable)
        }
    }

    override fun pause() {
        try {
            // Unlike stop and seekTo, this does not check state.
            player?.pause()
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer pause exception", throwable)
        }
    }

    override fun resume() {
        try {
            player?.start()
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer start exception", throwable)
        }
        try {
            // Reapplies the stored speed and pitch after starting; this only takes effect if the
            // listener already reports state 3, and a failure is just logged so resume itself
            // still succeeds.
            setSpeedPitch(AudioSpeedPitchHelper.speed, AudioSpeedPitchHelper.pitch)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun stop() {
        try {
            // Outside states 3 and 4 this does nothing.
            if (state == 4 || state == 3) {
                player?.stop()
            }
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer stop exception", throwable)
        }
    }

    override fun release() {
        try {
            // A failing stop is logged rather than thrown so the player is still released.
            stop()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            player?.release()
            player = null
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer release exception", throwable)
        }
    }

    override fun reset() {
        try {
            player?.reset()
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer reset exception", throwable)
        }
    }

    override fun seekTo(position: Long) {
        try {
            if (state == 4 || state == 3) {
                // Long.toInt wraps instead of clamping: 3000000000 becomes -1294967296.
                val pos = position.toInt()
                player?.seekTo(pos)
            }
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer seekTo exception", throwable)
        }
    }

    override fun getDuration(): Long {
        try {
            // Yields 0 when the state is not 3 or 4, or when there is no player.
            return (if (state != 4 && state != 3)
                0
            else
                player?.duration ?: 0).toLong()
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer getDuration exception", throwable)
        }
    }

    override fun getCurrentPosition(): Long {
        try {
            return (if (state != 4 && state != 3)
                0
            else
                player?.currentPosition ?: 0).toLong()
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer getProgress exception", throwable)
        }
    }

    override fun getBufferedPosition(): Long {
        return bufferedPosition
    }

    override fun setSpeedPitch(speed: Float, pitch: Float) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                // Narrower than the other gates: state 4 is excluded, and nothing is applied or
                // reported then.
                if (state == 3) {
                    val mediaPlayer = player
                    if (mediaPlayer != null) {
                        val currentParams: PlaybackParams? = mediaPlayer.playbackParams
                        // Starting from the player's current params keeps their other fields; only
                        // speed and pitch are overwritten.
                        val params = currentParams ?: PlaybackParams()
                        params.speed = speed
                        params.pitch = pitch
                        mediaPlayer.playbackParams = params
                    }
                }
            } catch (throwable: Throwable) {
                throw TNPlayerException("MediaPlayer setSpeedPitch exception", throwable)
            }
        }
    }

    override fun setVolume(volume: Float) {
        try {
            player?.setVolume(volume, volume)
        } catch (throwable: Throwable) {
            throw TNPlayerException("MediaPlayer setVolume exception", throwable)
        }
    }

    override fun setListener(helper: PlaybackController.PlaybackListener) {
        callback = helper
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        callback?.onPrepared()
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        callback?.onCompletion()
    }

    private val state: Int
        get() = callback?.state ?: 1

    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        // these error codes are consumed without notifying the listener
        if (what == 1 && extra == -107) {
            return true
        }
        if (what == -38 && extra == 0) {
            return true
        }

        callback?.onError()
        // Handled here: the listener moves on from the error, so MediaPlayer must not follow it
        // with onCompletion, which would skip one more item.
        return true
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {
        // The buffer percent is scaled by getDuration(). With 200000 and percent 40 this
        // gives 80000. Dividing by 100.0f keeps the fraction from truncating to 0.
        bufferedPosition = (getDuration() * (percent / 100.0f)).toLong()
    }

    override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning false leaves every info event unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            callback?.onLoadingChanged(true)
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            callback?.onLoadingChanged(false)
        }
        return false
    }
}
