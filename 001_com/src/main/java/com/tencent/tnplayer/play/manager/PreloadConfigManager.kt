package com.tencent.tnplayer.play.manager

import android.content.Context
import android.media.AudioManager
import com.tencent.tnplayer.report.AppContextHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the preload settings from TNPlayerConfig. stop() is called when playback starts or resumes:
 * it pauses preloading and takes the audio focus; start() on release gives both back. Focus changes
 * are passed on to the listeners.
 */
class PreloadConfigManager private constructor() : AudioManager.OnAudioFocusChangeListener {

    var preloadCount = 2
        private set

    var preloadRatio = 0.3f
        private set

    var isPreloadEnabled = true
        private set

    private val focusListeners = CopyOnWriteArrayList<AudioManager.OnAudioFocusChangeListener>()

    private val audioManager: AudioManager
        get() = AppContextHolder.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun setPreload(count: Int, ratio: Float) {
        preloadCount = count
        preloadRatio = ratio
    }

    fun stop() {
        isPreloadEnabled = false
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    fun start() {
        isPreloadEnabled = true
        audioManager.abandonAudioFocus(this)
    }

    fun addFocusListener(listener: AudioManager.OnAudioFocusChangeListener) {
        if (!focusListeners.contains(listener)) {
            focusListeners.add(listener)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        for (listener in focusListeners) {
            listener.onAudioFocusChange(focusChange)
        }
    }

    companion object {
        @JvmField
        val instance = PreloadConfigManager()

        fun getInstance() = instance

        fun getInstanceLazy() = instance
    }
}
