/*
 * Starts background caching of audio URLs through PreloadTask, and only while TNPlayer is enabled.
 * preload hands the task to TaskExecutor at once. preloadAt posts preload for one list item to the
 * main handler after 2000 ms, so the work still runs on the executor and the enabled flag is
 * checked again when it fires.
 */
package com.tencent.tnplayer.preload

import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.task.handler.MainHandler
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.cache.PreloadTask
import java.util.ArrayList

class PreloadManager private constructor() {

    companion object {

        private val mInstance: PreloadManager by lazy { PreloadManager() }

        fun preload(audioInfo: IAudioInfo) {
            if (!TNPlayer.getInstance().isEnabled) {
                return
            }
            TaskExecutor.execute(object : Job("TTPreLoadTask") {
                override fun run() {
                    PreloadTask(audioInfo.audioPlayUrl).preload()
                }
            })
        }

        fun preloadAt(audioInfoArrayList: ArrayList<IAudioInfo>, currentIndex: Int) {
            if (!TNPlayer.getInstance().isEnabled) {
                return
            }

            // An empty list or an out-of-range index returns silently.
            if (currentIndex < 0 || currentIndex >= audioInfoArrayList.size) {
                return
            }
            val audioInfo = audioInfoArrayList[currentIndex]
            // The item is taken now, so later changes to the list do not affect which URL is
            // preloaded.
            MainHandler.getInstance().postDelayed(Runnable { preload(audioInfo) }, 2000)
        }
    }
}
