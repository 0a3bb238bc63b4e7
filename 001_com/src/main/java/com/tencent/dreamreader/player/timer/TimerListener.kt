/*
 * Receives SleepTimer ticks and its end, with true when time ran out.
 */
package com.tencent.dreamreader.player.timer

interface TimerListener {
    fun onTimerTick()
    fun onTimerFinished(isTimeUp: Boolean)
}
