/*
 * Keeps a shared, duplicate-free list of audio change listeners behind a lazy singleton, and
 * passes each one the item given to dispatchAudioChanged.
 */
package com.tencent.tnplayer.play.manager

import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.AudioChangeListener

class AssembleListenerManager {
    private val listeners = ArrayList<AudioChangeListener>()

    fun dispatchAudioChanged(audio: IAudioInfo) {
        // Callbacks run on a copy taken under the lock, so listeners may add or remove listeners
        // during dispatch; such changes apply from the next call.
        val snapshot = synchronized(listeners) { ArrayList(listeners) }
        for (listener in snapshot) {
            listener.onAudioChanged(audio)
        }
    }

    fun addListener(callback: AudioChangeListener) {
        synchronized(listeners) {
            if (!listeners.contains(callback)) {
                listeners.add(callback)
            }
        }
    }

    fun removeListener(listener: AudioChangeListener) {
        synchronized(listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
    }

    companion object {
        val instance: AssembleListenerManager by lazy { AssembleListenerManager() }
    }
}
