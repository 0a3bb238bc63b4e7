/*
 * Playback bar for the recording screen, with a time label showing "elapsed/total" and a progress
 * bar counted in seconds that the user cannot drag. Call setTotalTime before setTime(Int), because
 * that overload reuses the cached total text.
 */
package com.tencent.dreamreader.components.Record.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.common.util.BaseStringUtil
import com.tencent.dreamreader.R
import com.tencent.news.utils.text.StringUtil
import kotlinx.android.synthetic.main.e4.view.*

/**
 * Description:录制界面的音频播放条
 */
class RecordProgressView @JvmOverloads constructor
(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        // 禁止拖动
        progressBar.isEnabled = false
    }

    private var totalTimeText = ""

    // The millisecond overload stores the bar maximum in whole seconds and truncates the rest, so
    // 65,500 ms gives a max of 65. Its text uses a different formatting utility from the seconds
    // overload.
    fun setTotalTime(totalTimeMillis: Long) {
        totalTimeText = StringUtil.stringForTime(totalTimeMillis)
        time.text = String.format("00:00/%s", totalTimeText)
        progressBar.max = (totalTimeMillis / 1000).toInt()
        progressBar.progress = 0
    }

    fun setTotalTime(totalTimeSecond: Int) {
        totalTimeText = BaseStringUtil.stringForTime(totalTimeSecond)
        time.text = String.format("00:00/%s", totalTimeText)
        progressBar.max = totalTimeSecond
        progressBar.progress = 0
    }

    // time is in seconds, the same unit as the bar maximum. If setTotalTime was never called, the
    // cached total text is empty.
    fun setTime(time: Int) {
        this.time.text = String.format("%s/%s", BaseStringUtil.stringForTime(time), totalTimeText)
        progressBar.progress = time
    }

    // Formats the given total on each call but leaves the bar maximum unchanged.
    fun setTime(time: Int, totalTime: Int) {
        this.time.text = String.format("%s/%s", BaseStringUtil.stringForTime(time),
                BaseStringUtil.stringForTime(totalTime))
        progressBar.progress = time
    }

    // States 4 and 6 share the same icon. Any other state leaves the current image as it is.
    fun setPlayState(state: Int) {
        when (state) {
            3 -> playOrPauseImg.setImageResource(R.drawable.my)
            4 -> playOrPauseImg.setImageResource(R.drawable.mz)
            6 -> playOrPauseImg.setImageResource(R.drawable.mz)
        }
    }

    val layoutId: Int
        get() = R.layout.e4
}
