package com.tencent.dreamreader.components.RandomListen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.news.utils.text.StringUtil as TimeUtil

class RandomProgressBar @JvmOverloads constructor(context : Context, attributeSet : AttributeSet? = null, defStyleAttr : Int = 0) : LinearLayout(context, attributeSet, defStyleAttr) {
    private var mContext = context
    private var maxProgress = 0

    init {
        // Attached to this view, so the layout's children are laid out in the vertical orientation
        // set next.
        LayoutInflater.from(mContext).inflate(R.layout.random_progress_bar, this, true)
        orientation = LinearLayout.VERTICAL
    }

    fun updateProgress(current : Int, end : Int) {
        // Any failure from lookups or formatting is swallowed, and the seek bar update may be
        // skipped with it.
        try {
            (findViewById(AppIds.ViewIds.random_progress_current) as TextView).setText(TimeUtil.formatTime(current))
            // An end of zero or less keeps the old end label, though the seek bar max still
            // follows end.
            if (end > 0) {
                (findViewById(AppIds.ViewIds.random_progress_end) as TextView).setText(TimeUtil.formatTime(end))
            }
            setSeekBarProgress(current, end)
        } catch (ignored : Throwable) {
        }
    }

    fun reset() {
        // Zeroing this forces the next nonzero end to re-apply the seek bar max.
        maxProgress = 0
        (findViewById(AppIds.ViewIds.random_progress_current) as TextView).setText("")
        (findViewById(AppIds.ViewIds.random_progress_end) as TextView).setText("")
        (findViewById(AppIds.ViewIds.random_immerse_progress_bar) as SeekBar).setProgress(0)
    }

    fun hideTimeViews() {
        (findViewById(AppIds.ViewIds.random_progress_current) as TextView).visibility = View.GONE
        (findViewById(AppIds.ViewIds.random_progress_end) as TextView).visibility = View.GONE
    }

    fun showTimeViews() {
        (findViewById(AppIds.ViewIds.random_progress_current) as TextView).visibility = View.VISIBLE
        (findViewById(AppIds.ViewIds.random_progress_end) as TextView).visibility = View.VISIBLE
    }

    fun setSeekBarProgress(current : Int, end : Int) {
        // The max is set only when end changes, e.g. a run of updates with end 300 sets it once.
        if (end != maxProgress) {
            maxProgress = end
            (findViewById(AppIds.ViewIds.random_immerse_progress_bar) as SeekBar).setMax(maxProgress)
        }
        (findViewById(AppIds.ViewIds.random_immerse_progress_bar) as SeekBar).setProgress(current)
    }

}
