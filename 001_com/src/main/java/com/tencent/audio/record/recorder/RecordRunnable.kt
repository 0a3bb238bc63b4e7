/*
 * Runs the capture loop on its own thread. start starts the recorder and spawns a thread whose run
 * reads config.bufferSize bytes at a time and queues each positive read to a new ProcessThread.
 * stop stops the recorder and clears running, so the loop exits and signals the end to the
 * processing thread. reset also clears the recorder counters, and release frees the recorder.
 */
package com.tencent.audio.record.recorder

import com.tencent.audio.AudioLogger

class RecordRunnable(private val recorder: Recorder) : Runnable {

    /**
     * Written by the caller's thread and read by the loop thread, so volatile makes the change
     * visible to the loop.
     */
    @Volatile
    private var running = false
    private var thread: Thread? = null

    fun start() {
        recorder.start()
        running = true

        // Every start spawns a new thread, and the field keeps only the latest one.
        thread = Thread(this).also {
            it.start()
        }
    }

    fun stop() {
        // stop将导致recorder.read停止
        recorder.stop()
        //  running = false通知run函数循环完成，停止接下来录制和处理工作
        running = false
    }

    fun reset() {
        stop()
        recorder.reset()
    }

    fun release() {
        recorder.release()
    }

    override fun run() {
        AudioLogger.log("RecordRunnable start")
        val buffSize = recorder.config.bufferSize
        val buffer = ByteArray(buffSize)

        val audioProcesses = recorder.config.audioProcessors
        val processThread = ProcessThread(audioProcesses).apply {
            start()
        }

        // running可能随时被其它线程修改，所以使用while，而非do while
        while (running) {
            val read = recorder.read(buffer, buffSize)
            // Zero and negative error results are skipped.
            if (read > 0) {
                processThread.enqueue(buffer, read)
            }
        }

        processThread.signalEnd()
        AudioLogger.log("RecordRunnable end")
    }
}
