/*
 * Callback carrying the current position, the total length and a percentage.
 */
package com.tencent.dreamreader.modules.video.progress;

public interface ProgressListener {
    void onProgressUpdate(long current, long total, int percent);
}
