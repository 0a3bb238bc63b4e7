package com.tencent.audio.record.time

/**
 * Process-wide registry that fans out time updates to every registered listener.
 */
class RecordListenerManager private constructor() {

  companion object {
    private val mInstance: RecordListenerManager by lazy { RecordListenerManager() }
    fun getInstance() = mInstance
  }

  private val onTimeListener : MutableList<RecordTimeListener> by lazy {
    ArrayList<RecordTimeListener>()
  }

  fun notifyTime(id: Int, time: Long)
  {

    // Listeners must not add or remove listeners inside onTime, or this iteration throws
    // ConcurrentModificationException.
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
