/*
 * Refreshes VoiceInfo from the server through a shared pool of AudioInfoFetchTask objects, either
 * for a whole list or for one item with a timed fallback. obtainTask reuses an idle task after
 * resetting it, or grows the pool. A batch is skipped when a busy task already holds the same id
 * string. For a single item, a 300 ms timer and the server callback race under a lock, so the
 * caller's function runs once.
 */
package com.tencent.dreamreader.player.update

import com.tencent.dreamreader.extension.post
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.renews.network.util.NetworkUtils2

/**
 * Reached only through obtainTask; keeps a pool of fetch tasks that are reused once idle.
 */
class AudioPreloadManager private constructor() {

    /**
     * Only grows: idle tasks are reused, never removed.
     */
    private val tasks = ArrayList<AudioInfoFetchTask>()

    private val lock = Object()

    fun preloadAudioInfoList(audioInfoList: List<VoiceInfo>?, callback: AudioInfoFetchTask.UpdateCallback?) {
        // The duplicate check looks only at busy tasks, so a batch identical to one that has
        // finished is fetched again.
        if(audioInfoList == null || hasPendingRequest(audioInfoList)) {
            LogUploader.logError("GlobalPlayManager", "preloadAudioInfoAsync audioInfoList==null return ")
            return
        }

        val task = obtainTask()
        task.setCallback(callback)
        task.updateAudioInfoList(audioInfoList)
    }

    fun preloadAudioInfo(audioInfo: VoiceInfo?, element: ((VoiceInfo) -> Unit)?) {
        if(audioInfo == null) {
            LogUploader.logError("GlobalPlayManager", "preloadAudioInfoAsync audioInfo==null return")
            return
        }

        // Offline, the caller gets its unchanged object right away and no task is used.
        if(!NetworkUtils2.isNetworkAvailable()) {
            element?.invoke(audioInfo)
            return
        }

        // 300ms 内未拿到服务器结果时，先用原有信息回调一次
        var pendingElement = element
        // If the reply comes at 200 ms, the callback runs element with the new url and deadline
        // and nulls it, so the timer at 300 ms does nothing. If the reply comes at 500 ms, the
        // timer has already run element with the old data, so the reply only updates the object's
        // fields.
        postDelayed(Runnable {
            synchronized(lock) {
                pendingElement?.invoke(audioInfo)
                pendingElement = null
            }
        }, 300)

        val task = obtainTask()
        task.setCallback(object : AudioInfoFetchTask.UpdateCallback {
            override fun onResult(ids: String, voiceInfoList: ArrayList<VoiceInfo>?, success: Boolean, finished: Boolean, msg: String) {
                // Only the first returned item is used; failures, empty lists and the null-data
                // results leave the timer to serve the caller.
                if (success && !voiceInfoList.isNullOrEmpty()) {
                    val tempInfo = if(voiceInfoList.isNotEmpty() && voiceInfoList.size > 0) voiceInfoList[0] else null
                    if (tempInfo != null) {
                        synchronized(lock) {
                            // The url and deadline are copied onto the caller's own object before
                            // the callback runs, on the main thread as the timer's does.
                            audioInfo.voice_url = tempInfo.voice_url
                            audioInfo.voice_deadline = tempInfo.voice_deadline
                            val element = pendingElement
                            pendingElement = null
                            post(Runnable { element?.invoke(audioInfo) })
                        }
                    }
                }
            }
        })
        // Sends expire_type "1", whereas batch preloads send an empty value.
        task.addVoiceInfo(audioInfo, "1")
    }

    /**
     * The first idle task found is used; reset clears its old ids, callback and busy flag before
     * it is reused.
     */
    private fun obtainTask(): AudioInfoFetchTask {
        for (task in tasks) {
            if (task.isIdle()) {
                task.reset()
                return task
            }
        }

        val task = AudioInfoFetchTask()
        tasks.add(task)

        return task
    }

    /**
     * 是否已有正在请求同一批音频的任务
     */
    private fun hasPendingRequest(audioInfoList: List<VoiceInfo>): Boolean {
        // Builds ids the way the task builds resultIds ("a,b," for ids a and b), so equality means
        // the same ids in the same order.
        var ids = ""
        for (audioInfo in audioInfoList) {
            if (audioInfo == null)
                continue

            ids += (audioInfo.voice_id + ",")
        }

        for (task in tasks) {
            if (task.isIdle())
                continue

            if (ids == task.getResultIds())
                return true
        }

        return false
    }

    companion object {

        fun getInstance(): AudioPreloadManager {
            return SingletonHolder.getManager()
        }

        /**
         * Returns the singleton manager, just as getInstance does.
         */
        fun obtainTask(): AudioPreloadManager = getInstance()
    }

    private object SingletonHolder {
        /**
         * Built the first time the holder object is used, and shared after that.
         */
        private val manager = AudioPreloadManager()

        fun getManager() = manager
    }
}
