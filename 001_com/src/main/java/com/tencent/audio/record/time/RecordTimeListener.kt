/*
 * Callback interface that receives an id and a time value.
 */
package com.tencent.audio.record.time

/**
 * 用作接口时间回调
 *
 */
interface RecordTimeListener {
  fun onTime(id: Int, time: Long)
}
