/*
 * Collects timestamped playback trace lines in a list shared through the single lazy instance.
 * traceAudioInfo and addTrace append entries to that list. upload takes a snapshot of the list,
 * clears it and passes the snapshot to AudioUploadLog, which writes it to disk.
 */
package com.tencent.tnplayer.utils

import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.Log2
import com.tencent.tnplayer.model.IAudioInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AudioPlayTrace private constructor() {

    private val date: Date = Date()
    private val timeFormat = SimpleDateFormat("HH:mm:ss:SSS", Locale.US)
    /**
     * Grows with every trace and is emptied only by upload.
     */
    private val traceList: ArrayList<String> = ArrayList()

    companion object {
        val instance: AudioPlayTrace by lazy {
            AudioPlayTrace()
        }
    }

    fun traceAudioInfo(audioInfo: IAudioInfo) {
        try {
            traceList.add("\n\n$timestampPrefix${audioInfo.print()}\n")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addTrace(trace: String) {
        try {
            traceList.add("\n$timestampPrefix$trace")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun upload() {
        try {
            traceList.add("\n")
            // Copying before clearing gives the writer thread its own list, so traces added later
            // cannot change what gets written.
            val uploadList = ArrayList<String>().apply {
                addAll(traceList)
            }
            traceList.clear()
            AudioUploadLog.instance.uploadTraces(uploadList)

            if (DebugUtils.isLoggable()) {
                for (text in uploadList) {
                    Log2.i("AudioUploadLog", text)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val timestampPrefix: String
        /**
         * timestamp prefix
         */
        get() {
            // Reuses one Date and one formatter; a time of 14:03:07.025 gives "[14:03:07:025] - ".
            date.time = System.currentTimeMillis()
            return "[" + timeFormat.format(date) + "] - "
        }
}
