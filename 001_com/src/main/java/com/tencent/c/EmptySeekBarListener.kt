/*
 * Implements every SeekBar change callback with an empty body, so subclasses override only the
 * ones they need.
 */
package com.tencent.c

import android.widget.SeekBar

internal open class EmptySeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
