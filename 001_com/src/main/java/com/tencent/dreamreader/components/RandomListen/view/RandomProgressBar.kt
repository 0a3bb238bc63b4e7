/*
 * A vertical bar that shows elapsed and total time labels with a seek bar for playback progress.
 * updateProgress fills both labels and moves the seek bar, and it caches the last maximum so
 * setMax only runs when the total changes. reset clears the labels, the progress and that cache.
 */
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
    /**
     * Last total passed to setMax; each new total is compared against it to skip redundant calls.
     */
    private var maxProgress = 0

    init {
        LayoutInflater.from(mContext).inflate(R.layout.random_progress_bar, this, true)
        orientation = LinearLayout.VERTICAL
    }

    fun updateProgress(current : Int, end : Int) {
        // Any failure during the update, including a missing view, is swallowed, so a progress
        // tick never throws to its caller.
        try {
            findViewById<TextView>(AppIds.ViewIds.random_progress_current).setText(TimeUtil.formatTime(current))
            // A total of zero or less leaves the previous end label in place, but the seek bar
            // still takes that total as its maximum.
            if (end > 0) {
                findViewById<TextView>(AppIds.ViewIds.random_progress_end).setText(TimeUtil.formatTime(end))
            }
            setSeekBarProgress(current, end)
        } catch (ignored : Throwable) {
        }
    }

    fun reset() {
        maxProgress = 0
        findViewById<TextView>(AppIds.ViewIds.random_progress_current).setText("")
        findViewById<TextView>(AppIds.ViewIds.random_progress_end).setText("")
        findViewById<SeekBar>(AppIds.ViewIds.random_immerse_progress_bar).setProgress(0)
    }

    fun hideTimeViews() {
        findViewById<TextView>(AppIds.ViewIds.random_progress_current).visibility = View.GONE
        findViewById<TextView>(AppIds.ViewIds.random_progress_end).visibility = View.GONE
    }

    fun showTimeViews() {
        findViewById<TextView>(AppIds.ViewIds.random_progress_current).visibility = View.VISIBLE
        findViewById<TextView>(AppIds.ViewIds.random_progress_end).visibility = View.VISIBLE
    }

    fun setSeekBarProgress(current : Int, end : Int) {
        if (end != maxProgress) {
            maxProgress = end
            findViewById<SeekBar>(AppIds.ViewIds.random_immerse_progress_bar).setMax(maxProgress)
        }
        findViewById<SeekBar>(AppIds.ViewIds.random_immerse_progress_bar).setProgress(current)
    }

}
