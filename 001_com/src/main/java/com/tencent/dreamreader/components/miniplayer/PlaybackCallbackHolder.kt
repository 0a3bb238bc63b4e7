package com.tencent.dreamreader.components.miniplayer

/**
 * Forwards playback events to callback. Each dispatch does nothing while callback is null.
 */
interface PlaybackCallbackHolder {
    var callback: MiniPlayerHolder?

    fun dispatchPlay() {
        callback?.show()
    }

    fun dispatchPause() {
        callback?.hide()
    }

    fun dispatchStop() {
        callback?.release()
    }
}
