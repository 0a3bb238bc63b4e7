/*
 * Waveform progress bar built from two Lottie animations: a foreground one shown inside a
 * container whose width follows progress/max of the view width, and a gray background copy.
 * Setting progress resizes the container right away.
 */
package com.tencent.dreamreader.components.Record.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import kotlinx.android.synthetic.main.e5.view.*
import com.airbnb.lottie.ext.setColors

/**
 * Description:自定义波形进度条
 */
class RecordWaveProgressView @JvmOverloads constructor
(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    var max = 100
    private var barWidth = 0

    var progress = 0
        set(value) {
            field = value
            updateProgressWidth()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.e5, this, true)
        // Recolors the animation layer with that key to gray.
        progressBarBackAnim.setColors(HashMap<String, String>().apply {
            put("bofangjindu01", "7B7B7B")
        })
    }

    fun startAnimation() {
        progressBarAnim.startAnim()
        progressBarBackAnim.startAnim()
    }

    fun stopAnimation() {
        progressBarAnim.stopAnim()
        progressBarBackAnim.stopAnim()
    }

    // State 0 shows the plain line and state 1 shows the background animation. Neither state hides
    // the other view.
    fun setStateVisibility(state: Int) {
        if (state == 0) {
            progressBarLine.visibility = View.VISIBLE
        } else if (state == 1) {
            progressBarBackAnim.visibility = View.VISIBLE
        }
    }

    // The width is captured on the first update after layout, and the check repeats while width is
    // still 0. The foreground animation stays at full width while only its container is narrowed.
    private fun updateProgressWidth() {
        if (barWidth == 0) {
            barWidth = width
            progressBarAnim.layoutParams.width = barWidth
        }
        // A progress of 1 is bumped to 2 through the setter, which reruns this method. Example:
        // max 100, width 500, progress 40 gives a container width of 40/100*500 = 200 px.
        if (progress == 1) progress++
        progressBarContainer.layoutParams.width = ((progress.toFloat()) / max * barWidth).toInt()
        progressBarContainer.requestLayout()
    }
}
