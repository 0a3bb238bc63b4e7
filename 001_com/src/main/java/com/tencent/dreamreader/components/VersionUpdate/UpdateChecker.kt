/*
 * Keeps one shared checker that stores the given UpdateCallback and answers it at once:
 * onResult(false) unless shouldCheck passes, otherwise onResult(true). UpdateManager's handler
 * turns true into RdmUpdateDialog. checkUpdate itself returns false in both cases.
 */
package com.tencent.dreamreader.components.VersionUpdate

import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.news.utils.DebugUtils
import java.util.concurrent.TimeUnit

class UpdateChecker {

    companion object {
        val instance: UpdateChecker
            get() = SingletonHolder.checker

        /**
         * 每SEVEN_DAYS检查升级
         */
        private val CHECK_INTERVAL: Long = TimeUnit.DAYS.toMillis(7)
        fun getCheckInterval(): Long {
            return CHECK_INTERVAL
        }
    }

    private var callback: UpdateManager.UpdateCallback? = null

    fun checkUpdate(callback: UpdateManager.UpdateCallback): Boolean {
        this.callback = callback

        if( !shouldCheck() ) {
            this.callback?.onResult(false)
        }
        else {
            GlobalPlayManager.getInstance().let {
                this.callback?.onResult(true)
            }
        }
        return false
    }

    private fun shouldCheck(): Boolean {
        // All three conditions must hold. Since isBlocked returns false, this yields false, and
        // checkUpdate reports no update.
        return DebugUtils.isDebugMode() && isBlocked() && isIntervalElapsed()
    }

    private fun isIntervalElapsed(): Boolean {
        // Compares the time elapsed since a fixed millisecond constant with the seven-day
        // interval.
        return System.currentTimeMillis() - 1571830851849L > getCheckInterval()
    }

    private fun isBlocked(): Boolean {
        return false
    }

    private object SingletonHolder {
        val checker: UpdateChecker
        init {
            checker = UpdateChecker()
        }
    }
}
