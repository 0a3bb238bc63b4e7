/*
 * Styles CustomerSeekBar for the audio slider by overriding its hooks for thumb size and drawable,
 * track height, corner radii, colors and clipping. The only state is the radius, cached once.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.CustomerSeekBar
import com.tencent.news.utils.view.DimenUtils

class AudioSliderSeekBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, def: Int = 0)
    : CustomerSeekBar(context, attributeSet, def) {

    /**
     * Uses the same dimension as the track height from getProgressHeight.
     */
    private val cornerRadius = DimenUtils.resToPixelSize(R.dimen.ar).toFloat()

    override fun getThumbSize() = DimenUtils.resToPixelSize(R.dimen.a6)

    override fun getThumbId() = R.drawable.eb

    override fun getProgressHeight() = DimenUtils.resToPixelSize(R.dimen.ar).toFloat()

    /**
     * Eight equal entries, with a new array built on each call.
     */
    override fun getRadius(): FloatArray {
        return floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    }

    /**
     * Background, secondary and progress colors each return one value for both start and end.
     */
    override fun getBackgroundStartColor() = "#66000000"

    override fun getBackgroundEndColor() = "#66000000"

    override fun getSecondaryProgressColor() = "#66000000"

    override fun getProgressStartColor() = "#3A8CFF"

    override fun getProgressEndColor() = "#3A8CFF"

    override fun shouldClipTrack() = true
}
