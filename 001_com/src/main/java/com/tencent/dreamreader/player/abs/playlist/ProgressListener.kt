/*
 * Receives the cursor index that a playlist player reports as its progress.
 */
package com.tencent.dreamreader.player.abs.playlist

public interface ProgressListener {
    public abstract fun notifyProgress(index: Int): kotlin.Unit
}
