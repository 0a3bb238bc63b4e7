/*
 * Singleton sleep timer that counts down once per scheduled tick on TaskScheduler. When the count
 * reaches zero it pauses playback through GlobalPlayManager. Weakly held TimerListeners hear each
 * tick and the end. startTimer first ends any running countdown, and isRunning is derived only
 * from whether a schedule id is held, so endTimer's clearing of timerId is what marks the timer
 * idle.
 */
package com.tencent.dreamreader.player.timer

import com.tencent.dreamreader.extension.addWeakIfAbsent
import com.tencent.dreamreader.extension.removeWeak
import com.tencent.dreamreader.modules.scheduler.TaskScheduler
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.news.utils.lang.WeakReferenceArrayList

/**
 * 定时关闭器
 */
class SleepTimer private constructor() {
    /**
     * Null before the first start and empty after an end; isRunning treats both as idle.
     */
    private var timerId: String? = null
    /**
     * Holds -1 whenever the timer is idle.
     */
    private var totalMinutes = -1
    private var remainingSeconds = 0
    private val listeners = WeakReferenceArrayList<TimerListener>()
    /**
     * Set to true when a countdown runs out; nothing in this class sets it back.
     */
    var isTimeUp = false

    private object TimerHolder {
        val timer = SleepTimer()
    }


    /**
     * 启动
     */
    fun startTimer(minutes: Int) {
        stopTimer()
        totalMinutes = minutes
        remainingSeconds = minutes * 60
        timerId = TaskScheduler.getInstance().schedule(Runnable {
            remainingSeconds--
            if (remainingSeconds == 0) {
                GlobalPlayManager.pause()
                isTimeUp = true
                endTimer(true)
            } else {
                notifyTick()
            }
        }, 0, 1000L, true)
    }

    fun stopTimer() {
        if (isRunning()) {
            endTimer(false)
        }
    }

    // The timer is marked idle before the listeners hear it ended; true means it ran out.
    private fun endTimer(timeUp: Boolean) {
        TaskScheduler.getInstance().cancel(timerId)
        timerId = ""
        totalMinutes = -1
        remainingSeconds = 0
        notifyTimerFinished(timeUp)
    }

    fun getTotalMinutes(): Int = totalMinutes

    fun isRunning(): Boolean = !timerId.isNullOrEmpty()


    /**
     * 返回剩余时间(分钟)的字符串形式，保留整分钟数
     */
    fun getRemainingMinutesText(): String {
        val minutes = remainingSeconds / 60
        return minutes.toString()
    }

    /**
     * 返回剩余时间(秒数)的字符串形式，保留秒数部分，0-59
     */
    fun getRemainingSecondsText(): String {
        val sec = remainingSeconds % 60
        return sec.toString()
    }

    /**
     * Pads each part to two digits, so 125 seconds gives "02:05" and 6000 seconds gives "100:00".
     */
    fun getFormattedTime(): String {
        var minutes = getRemainingMinutesText()
        var seconds = getRemainingSecondsText()
        if (minutes.length == 1) minutes = "0$minutes"
        if (seconds.length == 1) seconds = "0$seconds"
        return String.format("$minutes:$seconds")
    }

    fun addListener(listener: TimerListener) {
        listeners.addWeakIfAbsent(listener)
    }

    fun removeListener(listener: TimerListener) {
        listeners.removeWeak(listener)
    }

    /**
     * Listeners that have been garbage collected return null from get() and are skipped.
     */
    private fun notifyTick() = listeners.forEach { it.get()?.onTimerTick() }

    private fun notifyTimerFinished(isTimeUp: Boolean) = listeners.forEach { it.get()?.onTimerFinished(isTimeUp) }

    companion object {
        fun getInstance(): SleepTimer = TimerHolder.timer
    }
}
