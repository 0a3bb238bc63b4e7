/*
 * Scales the volume of audio byte buffers in place through a native object whose handle is created
 * from the sample rate and channel count. setScaleFactor reshapes the factor, stores it and passes
 * it to the native side. process runs the native filter over the buffer unless the factor is at
 * its default of 100. Both take the read lock with tryLock, so they skip their work when the lock
 * is unavailable. release takes the write lock, frees the handle and zeroes it, and after that the
 * other calls do nothing.
 */
package com.tencent.audioeffect.volumescaler

import com.tencent.audioeffect.AudioEffectJniInitializer
import java.util.concurrent.locks.ReentrantReadWriteLock

class VolumeScale(sampleRate: Int, channelCount: Int) {
    /**
     * Holds the already reshaped factor; 100 means unchanged volume, so process skips the native
     * call.
     */
    private var scaleFactor = 100
    private val readWriteLock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    private val readLock = readWriteLock.readLock()
    private val writeLock = readWriteLock.writeLock()
    /**
     * Zero is treated as no native object, as after release, and each method checks it before
     * calling native code.
     */
    private var nativeHandel: Long = 0

    init {
        nativeHandel = create(sampleRate, channelCount)
    }

    /**
     * scaleFactor小于100为缩小，默认是100
     */
    fun setScaleFactor(scaleFactor: Int) {
        try {
            // tryLock does not wait, so if the write lock is held the new factor is dropped and
            // the stored value stays as it was.
            if (readLock.tryLock()) {
                try {
                    if (nativeHandel != 0L) {
                        val newFactor = calculateScaleFactor(scaleFactor)
                        // Compares the reshaped value, so repeated calls with the same input do
                        // not reach native code.
                        if (newFactor != this.scaleFactor) {
                            this.scaleFactor = newFactor
                            setScaleFactor(nativeHandel, newFactor)
                        }
                    }
                } finally {
                    readLock.unlock()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun calculateScaleFactor(factor: Int) =
        when {
            // Squares values below 100 so that reduction gets steeper: 50 gives 2500 / 100 = 25,
            // and 10 gives 1. Values of 100 and above pass through unchanged.
            factor < 100 -> factor * factor / 100
            else -> factor
        }

    fun process(inOutData: ByteArray) {
        try {
            // A buffer that arrives while the lock is unavailable is left unscaled rather than
            // waiting.
            if (readLock.tryLock()) {
                try {
                    if (scaleFactor == 100) {
                        return
                    }
                    if (nativeHandel != 0L) {
                        // The native side edits this same array in place, and its returned status
                        // is ignored.
                        process(nativeHandel, inOutData, inOutData.size)
                    }
                } finally {
                    readLock.unlock()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release() {
        // Waits until no process or setScaleFactor call still holds the read lock, so the handle
        // is never freed while in use.
        writeLock.lock()
        try {
            if (nativeHandel != 0L) {
                release(nativeHandel)
                nativeHandel = 0L
            }
        } finally {
            writeLock.unlock()
        }
    }

    private external fun create(sampleRate: Int, channelCount: Int): Long

    private external fun setScaleFactor(handle: Long, scaleFactor: Int): Int

    private external fun process(handle: Long, data: ByteArray, dataSize: Int): Int

    private external fun release(handle: Long)

    companion object {
        // Loads the native library when the class is first initialized, before any external method
        // can run.
        init {
            AudioEffectJniInitializer.loadLibrary()
        }
    }
}
