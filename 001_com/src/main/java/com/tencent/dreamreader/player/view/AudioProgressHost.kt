package com.tencent.dreamreader.player.view

import android.widget.SeekBar
import android.widget.TextView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.news.utils.format.Md5Utils

interface AudioProgressHost {

    fun getMSeekBar(): CustomerSeekBar?

    fun getMTimeElapse(): TextView?

    fun getMTimeTotal(): TextView?

    fun getHasTouchAudioProgressBar(): Boolean

    /**
     * True while the user drags; updateProgress leaves the thumb in place meanwhile.
     */
    fun setHasTouchAudioProgressBar(value: Boolean)

    /**
     * 状态变化时的回调，通常用于改变某些 View 的状态
     */
    fun onTrackingProgress(current: Long, tracking: Boolean) {
    }

    fun bindSeekBar() {
        getMSeekBar()?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                onTrackingProgress(seekBar?.progress?.toLong() ?: 0L, true)
                setHasTouchAudioProgressBar(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Cleared before seeking so the next updateProgress moves the thumb again.
                setHasTouchAudioProgressBar(false)
                onTrackingProgress(seekBar?.progress?.toLong() ?: 0L, false)

                seekBar?.progress?.toLong()?.let {
                    GlobalPlayManager.getInstance().seekTo(it)
                }
            }
        })
    }

    fun updateProgress(current: Long, total: Long) {
        // Long values are narrowed to Int, so values above Int.MAX_VALUE wrap.
        getMSeekBar()?.setMax(total.toInt())

        if (getHasTouchAudioProgressBar().not()) {
            getMSeekBar()?.setProgress(current.toInt())
        }

        getMTimeElapse()?.setText(Md5Utils.formatDuration(current))
        // total is in milliseconds; integer division drops the rest, so 61500 shows as 61 seconds.
        getMTimeTotal()?.setText(Md5Utils.formatMinutesSeconds(total.toInt() / 1000))
    }
}
