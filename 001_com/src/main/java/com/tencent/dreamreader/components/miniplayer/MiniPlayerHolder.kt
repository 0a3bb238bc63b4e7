/*
 * Holds a mini player view with its activity and detaches the view on release; a runnable moves it
 * relative to an anchor view.
 */
package com.tencent.dreamreader.components.miniplayer

import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.BaseActivity

class MiniPlayerHolder(private val activity: BaseActivity, val playerView: MiniPlayerView) {
    fun show() {

    }

    fun hide() {

    }

    private fun removeFromParent() {
        // A parent that is not a ViewGroup is skipped by the safe cast.
        if (playerView.parent == null) return

        val parent = playerView.parent
        (parent as? ViewGroup)?.removeView(playerView)
    }

    fun release() {
        playerView.refreshPlayList()

        anchorView = null

        removeFromParent()
    }

    private var anchorView: View? = null

    // Places the player above the anchor view's on-screen position
    private val positionUpdater = object : Runnable {
        override fun run() {

            val position = IntArray(2) {
                0
            }
            // With no anchor the array stays at zero, so y becomes minus HEIGHT; an anchor at
            // screen y 1500 with a HEIGHT of 120 gives 1380.
            anchorView?.getLocationOnScreen(position)

            playerView.y = (position[1] - MiniPlayerView.HEIGHT).toFloat()

        }
    }

}
