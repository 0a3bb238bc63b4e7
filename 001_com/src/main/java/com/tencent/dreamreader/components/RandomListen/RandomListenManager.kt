/*
 * Tracks which random-listen voice is current and its play state, while GlobalPlayManager does the
 * actual pausing, resuming and stopping. togglePlay moves the current voice between playing and
 * paused or switches to a new voice, and getPlayerState lets each card ask for its own state. The
 * lazy singleton also holds a listener set and one callback per provider.
 */
package com.tencent.dreamreader.components.RandomListen

import com.tencent.dreamreader.modules.audio.AudioPlayerListener
import com.tencent.dreamreader.modules.audio.PlayerCallback
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import com.tencent.dreamreader.modules.audio.provider.AudioDataProvider
import com.tencent.dreamreader.player.GlobalPlayManager

/**
 * 随便听听的播放管理：当前播放的频道、语音及其状态，并把暂停/继续/停止交给全局播放器
 */
class RandomListenManager private constructor() {
    companion object {
        private val mInstance by lazy { RandomListenManager() }

        val instance: RandomListenManager
            @JvmName("instance") get() = mInstance

        @JvmStatic
        fun getInstance() = mInstance

        @JvmStatic
        fun getListener() = mInstance.listener

        @JvmStatic
        fun stop() {
            // The state is set before the player stops, so isPlaying is false once this runs.
            mInstance.playerState = VoicePlayerState.STATE_STOP
            GlobalPlayManager.stop()
        }
    }

    /**
     * 播放状态的监听者
     */
    class Listener {
        private val listeners = ArrayList<AudioPlayerListener>()

        fun addListener(listener: AudioPlayerListener) {
            // Adding the same listener twice keeps only one entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        fun removeListener(listener: AudioPlayerListener) {
            listeners.remove(listener)
        }

        /**
         * Returns a copy, so callers can loop over it while listeners are added or removed.
         */
        fun getListeners(): List<AudioPlayerListener> = ArrayList(listeners)
    }

    private val listener = Listener()
    /**
     * Holds one callback per provider; a later register or togglePlay for the same provider
     * replaces it.
     */
    private val callbacks = HashMap<AudioDataProvider, PlayerCallback>()

    var currentTabName: String = ""
    var currentChid: String = ""
    var currentVoiceId: String = ""
    var playerState: VoicePlayerState = VoicePlayerState.STATE_EMPTY

    val isPlaying: Boolean
        get() = playerState == VoicePlayerState.STATE_PLAYING || playerState == VoicePlayerState.STATE_START

    fun register(provider: AudioDataProvider, callback: PlayerCallback) {
        callbacks[provider] = callback
    }

    /**
     * 指定语音的播放状态，不是当前语音时为空状态
     */
    fun getPlayerState(voiceId: String, audioId: String): VoicePlayerState {
        // audioId is not consulted. Example: with current voice "a" paused, asking for "a" gives
        // STATE_PAUSE and asking for "b" gives STATE_EMPTY.
        return if (voiceId == currentVoiceId) playerState else VoicePlayerState.STATE_EMPTY
    }

    /**
     * 当前语音在播放时暂停，暂停时继续，其它语音则从头开始
     */
    fun togglePlay(voiceId: String, provider: AudioDataProvider, callback: PlayerCallback?) {
        // A null callback keeps the provider's earlier one.
        callback?.let { callbacks[provider] = it }
        // Example: with "a" playing, toggling "a" pauses it, toggling "a" again resumes it, and
        // toggling "b" makes "b" current in STATE_START.
        if (voiceId == currentVoiceId && isPlaying) {
            GlobalPlayManager.pause()
            playerState = (VoicePlayerState.STATE_PAUSE)
        } else if (voiceId == currentVoiceId && playerState == VoicePlayerState.STATE_PAUSE) {
            GlobalPlayManager.resume()
            playerState = (VoicePlayerState.STATE_PLAYING)
        } else {
            // Only the new id and STATE_START are recorded here; this branch makes no
            // GlobalPlayManager call.
            currentVoiceId = voiceId
            playerState = (VoicePlayerState.STATE_START)
        }
    }
}
