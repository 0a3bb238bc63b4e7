/*
 * Shows audio progress in a seek bar and elapsed/total time labels, implementing
 * AudioProgressHost. The constructor looks up the three views first and then resets progress, so
 * the reset already sees them. bindItem stores the item and shows its full duration at progress 0.
 * setProgress forwards later positions to updateProgress. bindItem must come before
 * refreshDuration, because item is lateinit.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.AudioProgressHost
import com.tencent.dreamreader.player.view.CustomerSeekBar
import com.tencent.dreamreader.pojo.Item

class SliderProgressView(private val rootView: View) : AudioProgressHost {
    /**
     * Starts false; this class never changes it.
     */
    override var hasTouchAudioProgressBar: Boolean = false
    override val mSeekBar: CustomerSeekBar?
    override val mTimeElapse: TextView?
    override val mTimeTotal: TextView?
    private lateinit var item: Item

    init {
        mSeekBar = findSeekBar()
        mTimeElapse = findTimeElapse()
        mTimeTotal = findTimeTotal()

        initViews()
    }

    private fun initViews() {
        resetProgress()
    }

    fun bindItem(item: Item) {
        this.item = item
        refreshDuration()
    }

    fun refreshDuration() {
        // Progress is reset to 0 and the duration is scaled by 1000; an audioDuration of 90 passes
        // 90000.
        updateProgress(0, item.audioDuration * 1000)
    }

    fun setProgress(progress: Long, duration: Long) {
        updateProgress(progress, duration)
    }

    private fun findSeekBar(): CustomerSeekBar? {
        return rootView.findViewById<CustomerSeekBar>(R.id.i9)
    }

    private fun findTimeElapse(): TextView? {
        return rootView.findViewById<TextView>(R.id.ic)
    }

    private fun findTimeTotal(): TextView? {
        return rootView.findViewById<TextView>(R.id.ie)
    }
}
