package com.tencent.dreamreader.components.Record.view

/**
 * Lets the record view start, pause, reset and finish the recording.
 */
interface RecordViewCallback {

    // 回调：开始录音，返回是否已开始
    fun onRecordStart(): Boolean

    fun onRecordReset()

    fun onRecordDone()

    fun onRecordPause()

    fun requestRecordPermission()
}
