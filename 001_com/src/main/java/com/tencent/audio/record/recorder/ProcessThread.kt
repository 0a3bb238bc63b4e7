/*
 * Consumer thread that hands recorded chunks to the processors away from the recording thread. The
 * producer calls enqueue for each read and signalEnd once at the end. run opens every processor,
 * writes each chunk to all of them in queue order, and finishes them when the end marker arrives.
 * The queue is unbounded, so enqueue never waits for slow processors.
 */
package com.tencent.audio.record.recorder

import com.tencent.audio.AudioLogger
import com.tencent.audio.record.processor.AudioProcessor
import java.util.concurrent.LinkedBlockingQueue

class ProcessThread(private val audioProcessors: List<AudioProcessor>) : Thread("Record#ProcessThread") {

    private val processorQueue: LinkedBlockingQueue<Any> by lazy { LinkedBlockingQueue() }

    fun signalEnd() {
        // Queued after the last chunk, so it is taken only after every earlier chunk has been
        // written.
        processorQueue.put("end")
    }

    fun enqueue(bytes: ByteArray, length: Int) {
        // The caller reuses its buffer for the next read, so each chunk needs its own copy.
        val dataCopy = bytes.copyOf()
        processorQueue.put(AudioChunk(dataCopy, length))
    }

    override fun run() {
        var finishing = false
        try {
            AudioLogger.log("ProcessThread start")

            audioProcessors.forEach {
                it.open()
            }

            while (true) {
                // take blocks until an item arrives; strings other than the marker are ignored.
                when (val e = processorQueue.take()) {
                    is AudioChunk -> {
                        audioProcessors.forEach {
                            it.write(e.bytes, e.length)
                        }
                    }
                    is String -> {
                        // "end"
                        if (e == "end") {
                            AudioLogger.log("ProcessThread end ")
                            break
                        }
                    }
                }

            }

            finishing = true
            audioProcessors.forEach {
                it.finish()
            }

        } catch (e: Exception) {
            // An exception from any processor ends the thread, and each processor is then finished.
            e.printStackTrace()
            // If the failure came from the finish loop, finishing is already true and the
            // processors are not finished again. runCatching lets the remaining processors be
            // finished even if one throws.
            if (!finishing) {
                audioProcessors.forEach {
                    runCatching { it.finish() }
                }
            }
        }
    }
}
