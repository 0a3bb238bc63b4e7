/*
 * An ImageView that draws one of four states (unselected, selected, downloading, downloaded), each
 * with its own drawable. The downloading state scales the view to 0.8 and spins it without end.
 * Every other state stops the spin and restores rotation and scale. The current state is stored so
 * that toggleSelection can refuse to change selection while a download is active or finished.
 */
package com.tencent.dreamreader.components.audiodownload.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.pojo.Item

class DownloadStateView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    companion object {
        const val UNSELECTED = 0

        const val SELECTED = 1

        const val DOWNLOADING = 2

        const val DOWNLOADED = 3

    }

    /**
     * Linear rotation of one full turn every 2000 ms, about 180 degrees per second, restarting
     * from 0 on each repeat until cancelled.
     */
    private val animator by lazy {
        ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            duration = 2000L
            interpolator = LinearInterpolator()
        }
    }
    /**
     * Keeps its previous value when setState gets an unknown value.
     */
    private var state = 0

    init {
        // Showing the unselected state here goes through resetAnimation, which creates the lazy
        // animator at construction time.
        setState(UNSELECTED)
    }

    fun setState(state: Int) {
        when (state) {
            UNSELECTED -> showUnselected()
            SELECTED -> showSelected()
            DOWNLOADING -> showDownloading()
            DOWNLOADED -> showDownloaded()
            else -> return
        }
        // The state is recorded only after a known state has been drawn.
        this.state = state
    }

    private fun showUnselected() {
        resetAnimation()
        setImageResource(R.drawable.nt)
    }

    private fun showSelected() {
        resetAnimation()
        setImageResource(R.drawable.ng)
    }

    private fun showDownloading() {
        setImageResource(R.drawable.k2)
        scaleX = 0.8f
        scaleY = 0.8f
        // The guard keeps a repeated DOWNLOADING state, for example from a second onSizeKnown,
        // from restarting the spin at 0.
        if (!animator.isRunning) {
            animator.start()
        }
    }

    private fun showDownloaded() {
        resetAnimation()
        setImageResource(R.drawable.lp)
    }

    private fun resetAnimation() {
        // Cancelling leaves the view at whatever angle it had reached, so rotation and scale are
        // reset by hand.
        animator.cancel()
        rotation = 0f
        scaleX = 1f
        scaleY = 1f
    }

    fun toggleSelection(item: Item) {
        if (state != DOWNLOADING && state != DOWNLOADED) {
            // The bound Item's selected flag is changed in place, so the new selection is kept on
            // the item itself.
            item.selected = !item.selected
            setState(if (item.selected) SELECTED else UNSELECTED)
        }
    }
}
