package com.tencent.audio.record.time

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide registry that fans out time updates to every registered listener.
 */
class RecordListenerManager private constructor() {

  companion object {
    private val mInstance: RecordListenerManager by lazy { RecordListenerManager() }
    fun getInstance() = mInstance
  }

  private val onTimeListener : MutableList<RecordTimeListener> by lazy {
    CopyOnWriteArrayList<RecordTimeListener>()
  }

  fun notifyTime(id: Int, time: Long)
  {

    // Iteration runs over a snapshot, so listeners added or removed meanwhile
    // take effect on the next notification.
    for(listener in onTimeListener)
    {
      listener.onTime(id,time)
    }

  }

  fun addListener(listener: RecordTimeListener)
  {
    // Duplicates are kept, so a listener added twice is notified twice.
    onTimeListener.add(listener)
  }

  fun removeListener(listener: RecordTimeListener) {
    onTimeListener.remove(listener)
  }

  fun clearListeners() {
    onTimeListener.clear()
  }

}
