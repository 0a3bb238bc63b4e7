/*
 * Queues audio downloads by play URL on one shared pool; the call returns at once and results
 * reach the caller only through the listener.
 */
package com.tencent.tnplayer.download

import com.tencent.tnplayer.cache.AudioDownloadTask
import com.tencent.tnplayer.model.IAudioInfo
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TTDownloadManager {
    /**
     * With an unbounded queue the pool never grows past 3 threads, so extra downloads wait instead
     * of reaching 6.
     */
    private val executor = ThreadPoolExecutor(
        3, 6,
        30, TimeUnit.SECONDS, LinkedBlockingQueue()
    )

    fun download(id: String, audioInfo: IAudioInfo, listener: DownloadListener2) {
        executor.execute(AudioDownloadTask(id, audioInfo.audioPlayUrl, listener))
    }

    companion object {
        val instance: TTDownloadManager by lazy {
            TTDownloadManager()
        }
    }
}
