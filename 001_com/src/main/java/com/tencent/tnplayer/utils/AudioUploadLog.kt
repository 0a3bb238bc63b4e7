/*
 * Appends batches of trace text to a log file named from the current day, on a dedicated
 * background thread. Each uploadTraces call posts one task to that thread, so batches are written
 * one after another in the order they were posted. The target directory is taken from
 * StoragePaths.logPath.
 */
package com.tencent.tnplayer.utils

import android.os.Handler
import android.os.HandlerThread
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 音频播放上报相关log
 */
class AudioUploadLog private constructor() {

    /**
     * The thread is created and started on first use.
     */
    private val logHandler: Handler by lazy {
        val handlerThread = HandlerThread("AudioUploadLog").apply { start() }
        Handler(handlerThread.looper)
    }

    companion object {
        /**
         * Read once, when the companion is initialised.
         */
        private var logDirectory: String = StoragePaths.logPath

        fun getLogDirectory(): String = logDirectory

        val instance: AudioUploadLog by lazy {
            AudioUploadLog()
        }
    }

    fun uploadTraces(traceList: ArrayList<String>) {
        logHandler.post(Runnable {
            var writer: FileWriter? = null
            try {
                val logDir = File(logDirectory)
                if (!logDir.exists()) {
                    logDir.mkdirs()
                }
                val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.US)
                val fileName = simpleDateFormat.format(Date(System.currentTimeMillis()))
                // logDirectory already ends with a separator, so a name of the form
                // PlayLog-yyyy.MM.dd.txt is appended directly.
                val logPath = logDirectory + "PlayLog-" + fileName + ".txt"
                val logFile = File(logPath)
                // A missing file is created and written from the start; an existing one is opened
                // in append mode, so earlier batches from the same day are kept.
                if (!logFile.exists()) {
                    logFile.createNewFile()
                    writer = FileWriter(logFile)
                } else {
                    writer = FileWriter(logFile, true)
                }
                for (myText in traceList) {
                    writer?.write(myText)
                }
                writer.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Flush and close are guarded separately, so a failed flush still lets the writer
                // close.
                try {
                    if (writer != null) {
                        writer.flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (writer != null) {
                        writer.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
