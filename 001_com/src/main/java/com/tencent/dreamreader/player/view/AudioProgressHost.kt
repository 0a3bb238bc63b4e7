/*
 * Interface whose default methods connect a CustomerSeekBar and two time labels to the
 * GlobalPlayManager player. bindSeekBar keeps hasTouchAudioProgressBar set while the user drags,
 * reports the drag through onTrackingProgress, and on release seeks the player to the bar's
 * position. updateProgress always sets max and both labels, but it leaves the bar's position alone
 * while the flag is set, so periodic updates do not pull the thumb away from the user's finger.
 * Implementers supply the views and the storage for the flag.
 */
package com.tencent.dreamreader.player.view

import android.widget.SeekBar
import android.widget.TextView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.news.utils.format.Md5Utils

interface AudioProgressHost {

    val mSeekBar: CustomerSeekBar?

    val mTimeElapse: TextView?

    val mTimeTotal: TextView?

    var hasTouchAudioProgressBar: Boolean

    /**
     * 状态变化时的回调，通常用于改变某些 View 的状态
     */
    fun onTrackingProgress(current: Long, tracking: Boolean) {
    }

    fun bindSeekBar() {
        mSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                onTrackingProgress(seekBar?.progress?.toLong() ?: 0L, true)
                hasTouchAudioProgressBar = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The flag is cleared before the seek, so the next updateProgress call may move
                // the bar again.
                hasTouchAudioProgressBar = false
                onTrackingProgress(seekBar?.progress?.toLong() ?: 0L, false)

                seekBar?.progress?.toLong()?.let {
                    GlobalPlayManager.getInstance().seekTo(it)
                }
            }
        })
    }

    /**
     * Shows no progress and zero times until updateProgress is called again.
     */
    fun resetProgress() {
        updateProgress(0, 0)
    }

    fun updateProgress(current: Long, total: Long) {
        // Totals above Int.MAX_VALUE wrap when converted to Int.
        mSeekBar?.setMax(total.toInt())

        if (hasTouchAudioProgressBar.not()) {
            mSeekBar?.setProgress(current.toInt())
        }

        mTimeElapse?.setText(Md5Utils.formatDuration(current))
        // Only the total is divided by 1000 before formatting. For example, total 125000 passes
        // 125, while current goes to formatDuration whole.
        mTimeTotal?.setText(Md5Utils.formatMinutesSeconds(total.toInt() / 1000))
    }
}
