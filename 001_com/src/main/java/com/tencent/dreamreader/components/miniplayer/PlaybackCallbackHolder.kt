package com.tencent.dreamreader.components.miniplayer

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Forwards playback events to callback. Each dispatch does nothing while callback is null.
 */
interface PlaybackCallbackHolder {
    var callback: MiniPlayerHolder?

    /**
     * The provider id of the list this page plays, if it has one.
     */
    val albumTitle: String?
        get() = getAlbum()

    fun getAlbum(): String? = null

    /**
     * Builds the mini player for context (a BaseActivity), puts it at the bottom of the window's
     * content and keeps it as the callback.
     */
    fun attachMiniPlayer(context: Context) {
        val holder = MiniPlayerAttacher.instance.attach(context, null)
        (context as? Activity)?.findViewById<FrameLayout>(android.R.id.content)?.addView(holder.playerView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiniPlayerView.HEIGHT, Gravity.BOTTOM))
        callback = holder
    }

    fun onMiniPlayerResume() {
        dispatchPlay()
    }

    fun onMiniPlayerPause() {
        dispatchPause()
    }

    fun onMiniPlayerDestroy() {
        dispatchStop()
    }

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
