/*
 * Broadcasts progress updates to listeners held only by weak reference. A listener that has
 * already been garbage-collected is skipped, so it is never called.
 */
package com.tencent.dreamreader.modules.video.progress;

import com.tencent.news.utils.lang.WeakReferenceArrayList;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class ProgressNotifier {
    private WeakReferenceArrayList<ProgressListener> listeners = new WeakReferenceArrayList<>();

    public void notifyProgress(long current, long total, int percent) {
        // A null or empty list makes the call a no-op.
        if (this.listeners != null && this.listeners.size() > 0) {
            Iterator<WeakReference<ProgressListener>> it = this.listeners.iterator();
            while (it.hasNext()) {
                // `get()` returns null once the listener has been collected, so the null check
                // below is what skips that entry.
                ProgressListener progressListener = it.next().get();
                if (progressListener != null) {
                    progressListener.onProgressUpdate(current, total, percent);
                }
            }
        }
    }
}
