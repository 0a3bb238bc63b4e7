/*
 * Formats a tagged message and always sends it to PlayerLog under one fixed tag; it also adds it
 * to the AudioPlayTrace buffer unless it is verbose and logging is off.
 */
package com.tencent.tnplayer.report

import android.util.Log
import com.tencent.tnplayer.utils.AudioPlayTrace

object AudioPlayLogger {

    fun logVerbose(tag: String, msg: String) {
        writeLog(Log.VERBOSE, tag, msg, null)
    }

    @Suppress("MemberVisibilityCanBePrivate", "unused")
    fun logDebug(tag: String, msg: String, throwable: Throwable?) {
        writeLog(Log.DEBUG, tag, msg, throwable)
    }

    /**
     * @param priority  [Log.VERBOSE] , [Log.DEBUG]
     */
    private fun writeLog(priority: Int, tag: String, msg: String, throwable: Throwable?) {
        // The throwable's message goes on a new line, so tag "Net" and msg "timeout" give
        // "[Net]-timeout" plus that line.
        val fullMsg = "[$tag]-$msg" + (if (throwable != null) "\n" + throwable.message else "")

        PlayerLog.log(priority, "AudioPlayTrace", fullMsg, throwable)
        // This check comes after PlayerLog, so it only keeps verbose entries out of the trace
        // buffer; debug entries are always traced.
        if (priority == Log.VERBOSE && !AppContextHolder.isLoggable) {
            return
        }
        AudioPlayTrace.instance.addTrace(fullMsg)
    }
}
