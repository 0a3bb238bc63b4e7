/*
 * Declares a playlist player whose queue, cursor, offset, start state and release are supplied by
 * the implementer, and builds two default behaviours on those accessors. resetToEnd moves the
 * cursor past the queue. scheduleProgressNotify first stores a pending seek from
 * computeStartOffset. Unless the cursor is -1, it then schedules a delayed task that reports the
 * cursor to the listener and clears the pending seek back to -1.
 */
package com.tencent.dreamreader.player.abs.playlist

import com.tencent.dreamreader.extension.postDelayed

public interface PlaylistPlayer {

    public abstract fun getQueue(): List<Any?>
    public abstract fun getCursor(): Int
    public abstract fun setCursor(index: Int): kotlin.Unit
    public abstract fun getOffset(): Int
    public abstract fun setOffset(offset: Int): kotlin.Unit
    public abstract fun isStarted(): Boolean
    public abstract val listener: ProgressListener?
    public abstract fun setPendingSeek(pos: Int): kotlin.Unit
    public abstract fun release(): kotlin.Unit

    /**
     * Releases a started player first, then sets the cursor to the queue size, which is one past
     * the last valid index (size 4 gives cursor 4).
     */
    public open fun resetToEnd(): kotlin.Unit {
        if (isStarted()) {
            release()
        }
        setCursor(getQueue().size)

    }

    public open fun scheduleProgressNotify(): kotlin.Unit {
        setPendingSeek(computeStartOffset())

        // A cursor of -1 skips the delayed callback, so the pending seek keeps the value just set.
        if (getCursor() == -1) {
            return
        }

        // 延迟 1 秒后通知进度并重置
        postDelayed(Runnable {
                        // The cursor is read again when the task runs, so it reflects any change
                        // made during the delay.
                        if (getCursor() >= 0) {
                            listener?.notifyProgress(getCursor())
                        }
                        setPendingSeek(-1)
                    }, 1000L)
    }

    /**
     * Counts positions from the end of the queue, for example size 5 and offset 2 give 3, and
     * gives -1 while not started.
     */
    private fun computeStartOffset(): Int {
        if (!isStarted()) {
            return -1
        }

        return getQueue().size - getOffset()
    }

    public companion object

}
