package com.tencent.dreamreader.components.Record.view

/**
 * Lets the record view query and report its playback state.
 */
interface RecordViewCallback {

    // 回调：是否正在播放
    fun isPlayingNow(): Boolean

    fun onPause()

    fun onResume()

    fun onPlayStop()

    fun onPlayStart()
}
