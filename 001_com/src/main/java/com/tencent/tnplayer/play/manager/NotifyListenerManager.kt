/*
 * Fans player events out to a shared, duplicate-free list of PlayerEventListener objects held by a
 * lazy singleton. Each notify method calls every listener in order while holding the list's lock,
 * so add and remove on other threads wait until dispatch ends. A listener may change the list from
 * its own callback, because the lock is reentrant and the copy-on-write list iterates over a
 * snapshot.
 */
package com.tencent.tnplayer.play.manager

import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener
import java.util.concurrent.CopyOnWriteArrayList

class NotifyListenerManager private constructor() {
    companion object {
        val instance by lazy { NotifyListenerManager() }
    }
    private val listeners = CopyOnWriteArrayList<PlayerEventListener>()

    fun notifyAudioSwitched(index: Int, curAudioInfo: IAudioInfo, newIndex: Int, info: IAudioInfo?) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onAudioSwitched(index, curAudioInfo, newIndex, info)
            }
        }
    }

    fun notifyAudioSelected(state: Int, info: IAudioInfo?) {
        synchronized(listeners) {
            for (listener in listeners) {
                // The default onAudioSelected forwards to onAudioStateChange, so listeners that
                // override only that method still get play state changes.
                listener.onAudioSelected(state, info)
            }
        }
    }

    fun notifyPositionChanged(position: Long, duration: Long) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onPositionChanged(position, duration)
            }
        }
    }

    fun notifyProgressUpdated(position: Long, bufferedPosition: Long, duration: Long) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onProgressUpdated(position, bufferedPosition, duration)
            }
        }
    }

    fun addListener(listener: PlayerEventListener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: PlayerEventListener) {
        synchronized(listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
    }

}
