/*
 * Passes comment updates and deletions on to registered CommentChangeListener objects, which are
 * held through weak references. A listener that is garbage collected stops receiving calls without
 * removeListener. Every operation holds one lock, and the callbacks run on the caller's thread
 * while that lock is held.
 */
package com.tencent.dreamreader.components.Comment.Manager

import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.news.utils.lang.WeakReferenceArrayList
import java.lang.ref.WeakReference

class CommentNotifyManager {

    private val listeners = WeakReferenceArrayList<CommentChangeListener>()
    private val lock = Any()

    /**
     * Skips a listener that is already present, comparing it with equals against each live
     * reference.
     */
    fun addListener(listener: CommentChangeListener) {
        synchronized(lock) {
            var hasAdd = false
            for (l in listeners) {
                if (l.get() == listener) {
                    hasAdd = true
                    break
                }
            }
            if (!hasAdd) {
                listeners.add(WeakReference(listener))
            }
        }
    }

    /**
     * Removes only the first match; references already cleared by the collector stay in the list.
     */
    fun removeListener(listener: CommentChangeListener) {
        synchronized(lock) {
            for ((index, _listener) in listeners.withIndex()) {
                if (_listener.get() == listener) {
                    listeners.removeAt(index)
                    break
                }
            }
        }
    }

    /**
     * References that have already been collected return null and are skipped.
     */
    fun notifyCommentUpdated(updated: Boolean, comment: Comment) {
        synchronized(lock) {
            for (listener in listeners) {
                listener.get()?.onCommentUpdated(updated, comment)
            }
        }
    }

    fun notifyCommentDeleted(comment: Comment) {
        synchronized(lock) {
            for (listener in listeners) {
                listener.get()?.onCommentDeleted(comment)
            }
        }
    }

    companion object {
        private val mInstance by lazy {
            CommentNotifyManager()
        }

        fun getInstance(): CommentNotifyManager {
            return mInstance
        }
    }
}
