/*
 * Singleton that runs two RecordAudioPlayer instances. One is a looping player for the selected
 * background track or a given URL; the other is a non-looping player for special-effect clips.
 * Each player is built lazily on first use. The flags bgmPlaying and specialPlaying carry state
 * between calls. A special can start only after the previous one completes, which clears the flag
 * through setSpecialPlaying, or after stopAll runs.
 */
package com.tencent.dreamreader.components.Record.player

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.system.Application

class AudioPlayerManager private constructor() {

    private val TAG = "AudioPlayerManager"

    /**
     * Non-looping player, used only for special-effect clips.
     */
    private val specialAudioPlayerLazy: Lazy<RecordAudioPlayer> = lazy{
        RecordAudioPlayer(false)
    }

    /**
     * The second argument turns on looping, so the background track restarts after each
     * completion.
     */
    private val bgmAudioPlayerLazy: Lazy<RecordAudioPlayer> = lazy {
        RecordAudioPlayer(false, true)
    }

    /**
     * Set by playSpecial. It is cleared by stopAll and by the completion callback of either
     * player.
     */
    private var specialPlaying = false

    /**
     * Only playCurrentDubbing sets this to true; playUrl does not.
     */
    private var bgmPlaying = false

    private var currentUrl = ""

    fun setSpecialPlaying(isPlaying: Boolean) {
        this.specialPlaying = isPlaying
    }

    fun getCurrentUrl(): String {
        return currentUrl
    }

    fun playCurrentDubbing() {
        // The selected URL is loaded only once. When bgmPlaying is already true, or no URL is
        // selected, the call just resumes the existing player.
        if (!TextUtils.isEmpty(RecordManager.getInstance()?.selectBgm?.downloadUrl) && !bgmPlaying) {
            bgmAudioPlayer.play(RecordManager.getInstance()?.selectBgm?.downloadUrl!!)
            bgmPlaying = true
        } else {
            bgmAudioPlayer.start()
        }
    }

    fun playUrl(mp3Url: String) {
        if (!TextUtils.isEmpty(mp3Url)) {
            currentUrl = mp3Url
            bgmAudioPlayer.play(mp3Url)
        }
    }

    public fun setVolume(volume: Float) {
        bgmAudioPlayer.setVolume(volume)
        specialAudioPlayer.setVolume(volume)
    }

    /**
     * If the background track was loaded, this pauses or resumes it. Otherwise it loads the track
     * through playCurrentDubbing.
     */
    fun togglePlayback() {
        if (bgmPlaying) {
            currentUrl = ""
            bgmAudioPlayer.togglePlayPause()
        } else {
            playCurrentDubbing()
        }
    }

    fun pause() {
        bgmAudioPlayer.pause()
    }

    fun playSpecial(specialFileName: String, listener: MediaPlayer.OnCompletionListener? = null) {
        // A request that arrives while a special is playing is logged and dropped, not queued.
        if (specialPlaying) {
            LogUploader.logError(TAG, "Too close between two specials, next special request to play when current is playing.")
            return
        }
        specialPlaying = true
        specialAudioPlayer.playSpecial(specialFileName, listener)
    }

    fun stopAll() {
        bgmPlaying = false
        specialPlaying = false
        currentUrl = ""
        bgmAudioPlayer.stop()
        specialAudioPlayer.stop()
    }

    fun release() {
        stopAll()
        bgmAudioPlayer.release()
        specialAudioPlayer.release()
    }

    private val specialAudioPlayer: RecordAudioPlayer
                get() = specialAudioPlayerLazy.value

    private val bgmAudioPlayer: RecordAudioPlayer
                get() = bgmAudioPlayerLazy.value

    companion object {

        @Volatile
        private var instance: AudioPlayerManager? = null

        /**
         * Creates the manager on first read and returns the same one until the companion release
         * clears it.
         */
        val orCreate: AudioPlayerManager
            get() {
                if (instance == null) {
                    instance = AudioPlayerManager()
                }
                return instance!!
            }

        @JvmStatic
        fun getInstance() = orCreate

        /**
         * After this, the next orCreate builds a new manager with new lazily created players.
         */
        fun release() {
            instance?.release()
            instance = null
        }

        /**
         * 设置通话模式
         */
        fun setCommunicationMode() {
            try {
                val audioManager = Application.getInstance().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                // The mode is changed only when the device is not already in call mode. Turning
                // the speakerphone off goes with it, and any exception from the audio service is
                // printed and swallowed.
                if (audioManager != null && AudioManager.MODE_IN_CALL != audioManager.mode) {
                    audioManager.mode = AudioManager.MODE_IN_CALL
                    audioManager.isSpeakerphoneOn = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 恢复正常模式
         */
        fun restoreNormalMode() {
            try {
                val audioManager = Application.getInstance().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                // This mirrors setCommunicationMode: it switches only when the mode is not already
                // normal, and it turns the speakerphone back on.
                if (audioManager != null && AudioManager.MODE_NORMAL != audioManager.mode) {
                    audioManager.mode = AudioManager.MODE_NORMAL
                    audioManager.isSpeakerphoneOn = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
