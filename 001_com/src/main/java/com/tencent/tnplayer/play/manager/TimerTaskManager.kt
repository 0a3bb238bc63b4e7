/*
 * Runs one repeating task at a time on a single background thread, every 500 ms and starting
 * immediately. Starting a new task cancels the previous one, and stopTask cancels without
 * interrupting a run already in progress.
 */
package com.tencent.tnplayer.play.manager

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class TimerTaskManager private constructor() {
    private val period: Long = 500 // 执行周期，单位为毫秒
    private var initialDelay: Long = 0 // 初始延迟，单位为毫秒

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var future: ScheduledFuture<*>? = null

    fun startTask(runnable: Runnable) {
        stopTask() // 先停止已有任务
        if (!executor.isShutdown) {
            // If the runnable throws, the executor stops any later runs of it.
            future = executor.scheduleAtFixedRate(
                runnable,
                initialDelay,
                period,
                TimeUnit.MILLISECONDS
            )
        }
    }

    fun stopTask() {
        future?.cancel(false)
    }

    companion object {
        val instance: TimerTaskManager by lazy { TimerTaskManager() }
    }
}
