/*
 * A lazily created singleton whose isPlaying and resume pass straight through to
 * GlobalPlayManager.
 */
package com.tencent.dreamreader.components.RandomListen

import com.tencent.dreamreader.player.GlobalPlayManager

/**
 * 随便听听的全局播放入口，播放状态与恢复播放交给全局播放器
 */
class GlobalPlayerManager private constructor() {
    companion object {
        private val mInstance by lazy { GlobalPlayerManager() }

        /**
         * Returns the same object as getInstance(), since both read the one lazy instance.
         */
        val instance: GlobalPlayerManager
            @JvmName("instance") get() = mInstance

        @JvmStatic
        fun getInstance() = mInstance
    }

    fun isPlaying() = GlobalPlayManager.isPlaying()

    fun resume() = GlobalPlayManager.resume()
}
