/*
 * Turns numeric player state and error codes into labelled strings: the code, a space, then its
 * Chinese label. Codes without a branch get 其他, so getStateDescription(7) returns "7 其他".
 */
package com.tencent.tnplayer.report

object PlayerMessages {

    fun getStateDescription(state: Int): String {
        val text = when (state) {
            2 -> "开始加载"
            4 -> "加载完成"
            5 -> "停止加载"
            6 -> "开始播放"
            8 -> "播放暂停"
            10 -> "手动停止"
            11 -> "播放完成"
            12 -> "播放错误"
            13 -> "进程杀死"
            14 -> "播放打断"
            15 -> "丢失焦点"
            16 -> "获取焦点"
            else -> "其他"
        }
        return "$state $text"
    }

    fun getErrorDescription(error: Int): String {
        val text = when (error) {
            20 -> "读取MediaPlayer发出请求失败"
            21 -> "发送真正请求失败"
            22 -> "首帧延迟"
            23 -> "播放卡顿"
            24 -> "播放异常"
            else -> "其他"
        }
        return "$error $text"
    }
}
