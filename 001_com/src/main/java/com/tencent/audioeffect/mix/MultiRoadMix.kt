/*
 * Mixes several PCM tracks into one buffer through a native mixer whose handle is created at
 * construction and freed by release. For each call, process sets the mixer's parameters, with
 * weight 1.0 and value 2 for every track, and then passes the tracks to the native mix. A single
 * track is returned as it is. On an exception the first track is returned instead. The read/write
 * lock keeps release from freeing the handle while a mix runs. After release, process returns a
 * zero-filled buffer the length of the first track.
 */
package com.tencent.audioeffect.mix

import com.tencent.audioeffect.AudioEffectJniInitializer
import java.util.concurrent.locks.ReentrantReadWriteLock

class MultiRoadMix(private val sampleRate: Int) {

    companion object {

        init {
            AudioEffectJniInitializer.loadLibrary()
        }

    }

    private val readWriteLock = ReentrantReadWriteLock()
    private val readLock = readWriteLock.readLock()
    private val writeLock = readWriteLock.writeLock()

    private var mCachedRoadWeightData: FloatArray? = null

    private var mCachedRoadsData: Array<ByteArray?>? = null

    private var nativeHandel: Long = _nativeCreate()

    @Synchronized
    fun process(inputData: List<ByteArray>): ByteArray {

        val roadNum = inputData.size
        // One track needs no mixing and is returned as the same array, not a copy.
        if (1 == roadNum) {
            return inputData[0]
        }

        var result: ByteArray

        try {

            val channelArr = ByteArray(roadNum)
            for (i in 0 until roadNum) {
                channelArr[i] = 2
            }

            setMixerStatus(sampleRate, 2, roadNum, channelArr)

            // The output length follows the first track, and the buffer stays zero-filled if the
            // native mix is skipped.
            val mixResult = ByteArray(inputData[0].size)

            process(inputData, mixResult)

            result = mixResult

        } catch (e: Exception) {

            e.printStackTrace()

            result = inputData[0]

        }

        return result
    }

    @Synchronized
    private fun process(list: List<ByteArray>, result: ByteArray) {
        // If the read lock cannot be taken, the mix is skipped and result keeps its zeros.
        if (readLock.tryLock()) {
            try {
                if (nativeHandel != 0L) {

                    val roadNum = list.size

                    val roadDataArr = getCachedRoadsData(roadNum)

                    for (i in 0 until roadNum) {
                        roadDataArr[i] = list[i]
                    }

                    val frameSizeBytes = list[0].size

                    // The frame size passed is twice the track's byte length, so 4096-byte tracks
                    // give 8192.
                    _process(nativeHandel, roadDataArr, roadNum, frameSizeBytes * 2, result)
                }
            } finally {
                readLock.unlock()
            }
        }
    }

    @Synchronized
    fun release() {
        writeLock.lock()
        try {
            if (nativeHandel != 0L) {
                _release(nativeHandel)
                nativeHandel = 0L
            }
        } finally {
            writeLock.unlock()
        }
    }

    private fun setMixerStatus(sampleRate: Int, sampleBitsCount: Int, channelCount: Int, channelArr: ByteArray) {
        if (nativeHandel != 0L) {

            val mRoadDataWeightArr = getCachedRoadWeightData(channelCount)

            _setParam(nativeHandel, sampleRate, sampleBitsCount, channelCount, mRoadDataWeightArr, channelArr)
        }
    }

    private fun getCachedRoadWeightData(channelCount: Int): FloatArray {
        if (mCachedRoadsData == null || mCachedRoadsData!!.size < channelCount) {
            mCachedRoadWeightData = FloatArray(channelCount)
            mCachedRoadWeightData?.fill(1.0f)
        }
        return mCachedRoadWeightData!!
    }

    /**
     * The array is reused while it is large enough, so slots beyond roadNum keep references from
     * earlier calls.
     */
    private fun getCachedRoadsData(channelCount: Int): Array<ByteArray?> {
        if (mCachedRoadsData == null || mCachedRoadsData!!.size < channelCount) {
            mCachedRoadsData = kotlin.arrayOfNulls(channelCount)
        }
        return mCachedRoadsData!!
    }

    private external fun _nativeCreate(): Long

    private external fun _setParam(addr: Long, sampleRate: Int, sampleBitsCount: Int, channelCount: Int, weightArr: FloatArray, channelArr: ByteArray): Int

    private external fun _process(addr: Long, roadDataArr: Array<ByteArray?>, roadNum: Int, frameSizeBytes: Int, result: ByteArray): Int

    private external fun _release(addr: Long)

}
