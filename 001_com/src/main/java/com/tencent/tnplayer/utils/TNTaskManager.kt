/*
 * Runs posted runnables one at a time, in posting order, on a single background thread reached
 * through the shared instance.
 */
package com.tencent.tnplayer.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class TNTaskManager private constructor() {

    /**
     * The thread starts on the first post.
     */
    private val asyncHandler by lazy {
        val handlerThread = HandlerThread("").apply { start() }
        Handler(handlerThread.looper)
    }

    private val mainHandler = Handler(Looper.getMainLooper())


    companion object {
        val instance: TNTaskManager by lazy { TNTaskManager() }
    }

    fun post(runnable: Runnable) {
        asyncHandler.post(runnable)
    }
}
