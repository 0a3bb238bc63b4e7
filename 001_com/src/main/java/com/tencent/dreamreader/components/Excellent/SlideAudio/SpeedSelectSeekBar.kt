/*
 * A four-stop seek bar spanning progress 0 to 120, with stops at 0, 40, 80 and 120 for indexes 0
 * to 3. It listens to its own changes. Nothing happens while dragging; on release, the progress
 * snaps to the nearest stop, selectCallback receives the index, and the thumb moves to that stop.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.CustomerSeekBar
import com.tencent.news.utils.view.DimenUtils

class SpeedSelectSeekBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, def:Int = 0)
    : CustomerSeekBar(context, attributeSet, def), SeekBar.OnSeekBarChangeListener {

    /**
     * Must be assigned before the user first releases the thumb, or reading it throws.
     */
    lateinit var selectCallback: (Int) -> Unit

    init {
        setOnSeekBarChangeListener(this)
        // Four stops 40 apart fit exactly into 0 to 120.
        max = 120
    }

    fun setCurrentSelect(index: Int) {
        // Any index other than 0, 1 or 2, negatives included, lands on 120.
        progress = when (index) {
            0 -> {
                //0.5
                0
            }
            1 -> {
                //1.0
                40
            }
            2 -> {
                //1.5
                80
            }
            else -> 120
        }
    }

    private fun loadThumbBitmap(progress: Int) {
        // Snaps the released progress to the nearest speed index
        val index = when {
            // Thresholds 20, 60 and 100 sit halfway between stops; for example, releasing at 65
            // gives index 2 and then progress 80.
            progress < 20 -> 0
            progress in 20..59 -> 1
            progress in 60..99 -> 2
            else -> 3
        }
        // The callback runs before the thumb snaps, so during it progress still holds the raw
        // release value.
        selectCallback(index)
        setCurrentSelect(index)
    }

    override fun getThumbId(): Int {
        return R.drawable.iq
    }

    override fun getProgressHeight(): Float {
        return DimenUtils.resToPixelSize(R.dimen.m).toFloat()
    }

    override fun getThumbSize(): Int {
        return DimenUtils.resToPixelSize(R.dimen.b8)
    }

    override fun getBackgroundStartColor(): String {
        return "#dfe1e4"
    }

    override fun getBackgroundEndColor(): String {
        return "#dfe1e4"
    }

    override fun getSecondaryProgressColor(): String {
        return "#dfe1e4"
    }

    override fun getProgressStartColor(): String {
        return "#dfe1e4"
    }

    override fun getProgressEndColor(): String {
        return "#dfe1e4"
    }

    /**
     * Left empty, so dragging has no effect until release.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let { loadThumbBitmap(seekBar.progress) }
    }
}
