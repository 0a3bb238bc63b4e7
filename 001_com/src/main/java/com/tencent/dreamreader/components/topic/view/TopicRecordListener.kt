/*
 * Callbacks a recording view fires when recording starts and stops.
 */
package com.tencent.dreamreader.components.topic.view

interface TopicRecordListener {

    /**
     * 开始录制
     */
    fun startRecord()

    /**
     * 停止录制
     */
    fun stopRecord()
}
