/*
 * Runs background-music decodes one at a time through FFmpegWrapper.convert, keeping a FIFO of
 * DecodeWrapper jobs whose head is the job being decoded. The manager registers itself as the
 * FFmpeg listener, so each callback acts on the head and is forwarded to that job's listener. A
 * finish, cancel or error removes the head and starts the next job. enqueue only starts work when
 * the queue was empty; isQueued and attachListener let a caller find a pending or running job and
 * swap in a new listener. One shared instance is reached through INSTANCE.
 */
package com.tencent.audio.decoder

import com.tencent.dreamreader.components.Record.dubbing.DubbingItem
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.ffmpeg.FFmpegWrapper
import com.tencent.news.task.handler.MainHandler
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.util.LinkedList
import java.util.Queue

class BgmDecodeManager private constructor() : RxFFmpegInvoke.IFFmpegListener {

    private val tag = "BgmDecodeManager"
    /**
     * The head is always the running job, and every callback reads it with peek(), so jobs must
     * leave the queue only through the callbacks below.
     */
    private val pendingQueue: Queue<DecodeWrapper> = LinkedList<DecodeWrapper>()

    companion object BgmDecodeManagerCompanion {
        // Kotlin's default lazy is synchronized, so all callers get the same instance.
        val INSTANCE: BgmDecodeManager by lazy {
            BgmDecodeManager()
        }
    }

    fun enqueue(data: DubbingItem, decodeListener: RxFFmpegInvoke.IFFmpegListener) {
        pendingQueue.offer(DecodeWrapper(data,0, decodeListener))
        LogUploader.logDebug(tag,
                "BGM解码池加入了新任务：${data.name}")
        // A size of 1 right after offer means the queue was empty and nothing was decoding;
        // otherwise the job waits until a callback polls the current head and starts the next one.
        if (pendingQueue.size == 1) {
            startDecoding(data)
            LogUploader.logDebug(tag,
                    "BGM解码池只剩下一个任务了，${data.name}立即开始解码")
        } else {
            LogUploader.logDebug(tag,
                    "BGM解码池有正在解码的任务，${data.name}排队中...")
        }
    }

    private fun startDecoding(item: DubbingItem) {
        // The conversion is posted to the main handler, so it starts later and not inside enqueue;
        // null URLs are passed as empty strings.
        MainHandler.getInstance().post(object : Runnable {
            override fun run() {
                FFmpegWrapper.convert(item.downloadUrl ?: "", item.pcmUrl ?: "",
                        this@BgmDecodeManager)
            }
        })
    }

    override fun onFinish() {
        val current = pendingQueue.peek()
        current.listener.onFinish()
        pendingQueue.poll()

        LogUploader.logDebug(tag, "${current.item.name}解码完成")
        if (pendingQueue.isNotEmpty()) {
            LogUploader.logDebug(tag, "下一个，${pendingQueue.peek().item.name}开始解码")
            startDecoding(pendingQueue.peek().item)
        }
    }

    /**
     * Progress is stored on the wrapper so that attachListener can replay the latest value to a
     * listener attached later.
     */
    override fun onProgress(i: Int) {
        val current = pendingQueue.peek()
        current.progress = i
        current.listener.onProgress(i)
        LogUploader.logDebug(tag, "${current.item.name}解码进度:$i")
    }

    /**
     * A cancel reaches the job's listener as an error, and the queue then advances exactly as in
     * onError.
     */
    override fun onCancel() {
        val current = pendingQueue.peek()
        current.listener.onError("Progress Cancel.")
        pendingQueue.poll()
        LogUploader.logDebug(tag, "${current.item.name}解码错误:Progress Cancel.")
        if (pendingQueue.isNotEmpty()) {
            startDecoding(pendingQueue.peek().item)
        }
    }

    override fun onError(s: String?) {
        // Polled after the listener, as in onFinish, so isQueued still finds the item then.
        val current = pendingQueue.peek()
        current.listener.onError(s)
        pendingQueue.poll()
        LogUploader.logDebug(tag, "${current.item.name}解码错误:$s")
        if (pendingQueue.isNotEmpty()) {
            startDecoding(pendingQueue.peek().item)
        }
    }

    fun isQueued(item: DubbingItem?): Boolean {
        return findWrapper(item) != null
    }


    fun attachListener(data: DubbingItem, decodeListener: RxFFmpegInvoke.IFFmpegListener) {
        val wrapper = findWrapper(data)
        wrapper?.listener = decodeListener
        // When data is not found, wrapper is null, so nothing is attached and the new listener
        // still receives 90.
        decodeListener.onProgress(wrapper?.progress ?: 90)
    }

    /**
     * Jobs are matched with ==, which calls DubbingItem.equals. A null item matches nothing,
     * because every wrapper holds a non-null item.
     */
    private fun findWrapper(item: DubbingItem?): DecodeWrapper? {
        val iterator = (pendingQueue as LinkedList<DecodeWrapper>).iterator()
        return iterator
                .asSequence()
                .firstOrNull { it.item == item }
    }

}
