/*
 * Applies volume scaling and multi-track mixing to PCM byte buffers through a lazily created
 * singleton. Native library loading is attempted once, when the instance is built. If that failed,
 * or the caller passes useScaler false, volume goes through the in-place Kotlin adjustVolume;
 * otherwise it uses VolumeScale, created on first use with 44100 and 2. Mixing is handed to
 * MixUtils. release drops the native objects so the next native scale call creates them again.
 */
package com.tencent.audioeffect

import com.tencent.audioeffect.mix.MixUtils
import com.tencent.audioeffect.mix.MultiRoadMix
import com.tencent.audioeffect.volumescaler.VolumeScale
import java.util.LinkedList

class AudioEffectManager private constructor() {

    companion object {
        private val mInstance: AudioEffectManager by lazy { AudioEffectManager() }
        @JvmStatic
        fun getInstance() = mInstance
    }

    private var isSuccessInit = AudioEffectJniInitializer.loadLibrary()

    private var multiRoadMix: MultiRoadMix? = null
    private var volumeScale: VolumeScale? = null

    private fun setScaleFactor(factor: Int) {
        initVolumeScale()
        volumeScale?.setScaleFactor(factor)
    }

    private fun processScale(buf: ByteArray) {
        initVolumeScale()
        volumeScale!!.process(buf)
    }

    /**
     * 音量调节处理
     *
     * @param inOutData 喂进音量调节器的数据buf
     * @param scale     音量因子
     * @param useScaler 是否使用原生音量调节 true:使用  false:不使用
     */
    fun processScale(inOutData: ByteArray, scale: Float, useScaler: Boolean) {
        if (isSuccessInit && useScaler) {
            // The fractional part of scale is dropped here, so 50.7 becomes 50.
            setScaleFactor(scale.toInt())
            processScale(inOutData)
        } else {
            adjustVolume(inOutData, scale)
        }
    }

    /**
     * 多路混音处理
     *
     * @param inputData       喂进混音器的数据，以LinkedList形式
     */
    fun processMix(inputData: LinkedList<ByteArray>, useAudioMixLib: Boolean): ByteArray {
        return MixUtils.mixPcmAudioBytes(inputData)
    }

    fun release() {
        try {
            volumeScale?.release()
            volumeScale = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            multiRoadMix?.release()
            multiRoadMix = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initVolumeScale() {
        if (null == volumeScale) {
            volumeScale = VolumeScale(44100, 2)
        }
    }

    private fun initAudioMix() {
        if (null == multiRoadMix) {
            multiRoadMix = MultiRoadMix(44100)
        }
    }

    /**
     * 简单粗暴的音量调节: scales the 16-bit little-endian samples in place; volume is in percent, as the edit page's
     * volume bars (0 to 100) give it.
     */
    private fun adjustVolume(audioSamples: ByteArray, volume: Float): ByteArray {
        var i = 0
        // A trailing odd byte, if any, is left unchanged.
        while (i + 1 < audioSamples.size) {
            // The low byte is masked and the high byte keeps its sign, so bytes 0x00, 0x40 give
            // 16384, which at volume 50 becomes 8192.
            var curSample = (((audioSamples[i].toInt() and 0xff) or (audioSamples[i + 1].toInt() shl 8)) * volume / 100).toInt()
            // 防止溢出处理
            if (curSample > 32767) {
                curSample = 32767
            } else if (curSample < -32768) {
                curSample = -32768
            }
            // The sample is written back little-endian, low byte first and then high byte.
            audioSamples[i] = curSample.toByte()
            audioSamples[i + 1] = (curSample shr 8).toByte()
            i += 2
        }
        return audioSamples
    }

}
