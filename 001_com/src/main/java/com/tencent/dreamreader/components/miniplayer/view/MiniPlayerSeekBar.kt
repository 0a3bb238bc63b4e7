/*
 * A display-only progress bar for the mini player, with a transparent background and secondary
 * progress, a solid blue progress bar and a thumb. The thumb and the track are sized from the same
 * dimension.
 */
package com.tencent.dreamreader.components.miniplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.CustomerSeekBar
import com.tencent.news.utils.view.DimenUtils

class MiniPlayerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CustomerSeekBar(context, attrs, defStyle) {
    override fun getBackgroundStartColor(): String = "#00ffffff"
    override fun getBackgroundEndColor(): String = "#00ffffff"
    override fun getSecondaryProgressColor(): String = "#00ffffff"
    override fun getProgressStartColor(): String = "#4090ff"
    override fun getProgressEndColor(): String = "#4090ff"
    override fun getThumbSize(): Int = DimenUtils.resToPixelSize(R.dimen.ar)
    override fun getThumbId(): Int = R.drawable.eb
    override fun getProgressHeight(): Float = DimenUtils.resToPixelSize(R.dimen.ar).toFloat()

    override fun shouldClipTrack(): Boolean {
        return true
    }

    /**
     * Returns true without calling super, so every touch is consumed and the bar never reacts to
     * dragging.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
