package com.tencent.dreamreader.components.miniplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.CustomerSeekBar
import com.tencent.news.utils.view.DimenUtils

class MiniPlayerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CustomerSeekBar(context, attrs, defStyle) {
    /**
     * Alpha 00 makes the background and secondary progress fully transparent, so only the blue
     * progress shows.
     */
    override val backgroundStartColor: String
        get() = "#00ffffff"
    override val backgroundEndColor: String
        get() = "#00ffffff"
    override val secondaryProgressColor: String
        get() = "#00ffffff"
    override val progressStartColor: String
        get() = "#4090ff"
    override val progressEndColor: String
        get() = "#4090ff"
    override val thumbSize: Int
        get() = DimenUtils.resToPixelSize(R.dimen.ar)
    override val thumbId: Int
        get() = R.drawable.eb
    /**
     * Thumb size and track height share one dimension.
     */
    override val progressHeight: Float
        get() = DimenUtils.resToPixelSize(R.dimen.ar).toFloat()

    override fun shouldClipTrack(): Boolean {
        return true
    }

    /**
     * Returning true consumes every touch without dispatching it, so the bar only shows progress
     * and cannot be dragged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
