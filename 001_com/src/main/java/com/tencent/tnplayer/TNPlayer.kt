/*
 * Provides one process-wide player: callers get the single instance, configure it through init
 * with a TNPlayerConfig, and then drive playback through it. Almost every playback call and
 * property is forwarded to a PlayController that init builds from the builder's player. Listeners
 * go to AssembleListenerManager or NotifyListenerManager, and preload requests go to
 * PreloadManager. Because playManager and mConfig are lateinit, init must run before any other
 * member is used.
 */
package com.tencent.tnplayer

import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.AudioChangeListener
import com.tencent.tnplayer.play.callback.PlayerEventListener
import com.tencent.tnplayer.play.manager.AssembleListenerManager
import com.tencent.tnplayer.play.manager.AudioSpeedPitchHelper
import com.tencent.tnplayer.play.manager.NotifyListenerManager
import com.tencent.tnplayer.play.manager.PreloadConfigManager
import com.tencent.tnplayer.play.notifaction.TNNotificationManager
import com.tencent.tnplayer.play.queue.PlayController
import com.tencent.tnplayer.play.queue.PlayDataQueue
import com.tencent.tnplayer.preload.PreloadManager
import com.tencent.tnplayer.report.SdkGlobals
import com.tencent.tnplayer.utils.PlayStateCheckHelper

class TNPlayer private constructor() : PlayDataQueue {

    private lateinit var playManager: PlayController

    private lateinit var mConfig: TNPlayerConfig

    companion object {

        /**
         * Kotlin lazy uses its synchronized mode by default, so getInstance and init share one
         * instance, created on first access.
         */
        private val mInstance  = lazy { TNPlayer() }

        @JvmStatic
        fun getInstance(): TNPlayer {
            return mInstance.value
        }

        /**
         * Each call replaces the config, the log sink and the PlayController with values from the
         * new builder.
         */
        fun init(config: TNPlayerConfig) {
            mInstance.value.apply {
                this.mConfig = config
                // Installs the builder's bridge as the SDK log sink; a null bridge leaves
                // PlayerLog silent.
                SdkGlobals.logSink = this.mConfig.builder.bridge
                PreloadConfigManager.getInstanceLazy().setPreload(config.builder.preloadCount, config.builder.preloadRatio)
                // The controller wraps the builder's PlaybackController, which is MediaPlayerImpl
                // by default, and gets the play mode on the next line.
                playManager = PlayController(config.builder.getPlayer())
                playManager.setPlayModel(config.builder.playMode)
                config.builder.notification?.also {
                    TNNotificationManager.instance.attach(it)
                }
                // Runs last, after the controller and the optional notification are in place.
                PlayStateCheckHelper.mInstance.recoverPlayState()
            }
        }
    }

    override fun addPlayData(index: Int, audioInfo: IAudioInfo) {
        playManager.addPlayData(index, audioInfo)
    }

    // player function outside ----------------------

    fun play(audioInfo: IAudioInfo, isForce: Boolean) {
        playManager.play(audioInfo, isForce)
    }

    fun resume() {
        playManager.resume()
    }
    fun pause() {
        playManager.pause()
    }

    fun togglePlayPause() {
        playManager.togglePlayPause()
    }

    fun stop() {
        playManager.stopPlayback()
    }

    fun reset() {
        playManager.stopPlayback()
    }

    val state get() = playManager.playState

    val duration get() = playManager.totalDuration

    val position get() = playManager.playProgress

    val currentAudio get() = playManager.getCurrentAudio()

    fun seekTo(ms: Long) {
        playManager.seekTo(ms)
    }

    fun playNext() {
        playManager.playNext()
    }

    fun release() {
        playManager.release()
    }

    /**
     * The rate is recorded in AudioSpeedPitchHelper as well as applied to the controller.
     */
    fun setRate(rate: Float) {
        AudioSpeedPitchHelper.instance.setSpeed(rate)
        playManager.setSpeed(rate)
    }

    fun setVolume(volume: Float) {
        playManager.setVolume(volume)
    }

    val isPlaying get() = playManager.isPlaying

    val isPaused get() = playManager.isPaused

    fun addPlaybackListener(listener: AudioChangeListener) {
        AssembleListenerManager.instance.addListener(listener)
    }

    fun removePlaybackListener(listener: AudioChangeListener) {
        AssembleListenerManager.instance.removeListener(listener)
    }

    fun addPlayerListener(listener: PlayerEventListener) {
        NotifyListenerManager.instance.addListener(listener)
    }

    fun removePlayerListener(listener: PlayerEventListener) {
        NotifyListenerManager.instance.removeListener(listener)
    }

    fun preload(audioInfo: IAudioInfo) {
        PreloadManager.preload(audioInfo)
    }

    /**
     * Reads the builder's enabled flag, which is true unless setEnabled(false) was called; it
     * throws UninitializedPropertyAccessException if init has not run.
     */
    val isEnabled get() = mConfig.builder.enabled
}
