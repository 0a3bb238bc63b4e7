/*
 * Declares the single operation for inserting audio into a play queue.
 */
package com.tencent.tnplayer.play.queue

import com.tencent.tnplayer.model.IAudioInfo

interface PlayDataQueue {

    /**
     * 音频数据入队
     * */
    fun addPlayData(index: Int = -1, audioInfo: IAudioInfo)

}
