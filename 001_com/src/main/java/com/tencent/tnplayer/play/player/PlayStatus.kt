/*
 * Maps player status codes 1 to 8 to Chinese labels; any other code gives an empty string.
 */
package com.tencent.tnplayer.play.player

object PlayStatus {

    fun getStatusText(status: Int): String {
        return when (status) {
            1 -> "未初始化"
            2 -> "加载中"
            3 -> "播放中"
            4 -> "暂停中"
            5 -> "播放错误"
            6 -> "播放停止"
            7 -> "单个播放完成"
            8 -> "全部播放完成"
            else -> ""
        }
    }

}
