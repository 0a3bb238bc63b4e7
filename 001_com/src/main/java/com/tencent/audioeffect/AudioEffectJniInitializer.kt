/*
 * Loads the three native audio libraries through RecordSoLoader, guarded by a class-level lock,
 * and reports whether all three loaded. The outcome is kept in sLoaded, so once it is true later
 * calls return at once. A failed attempt leaves it false, so the next call tries again. Any
 * throwable is logged and turns into false.
 */
package com.tencent.audioeffect

import com.tencent.dreamreader.components.Record.RecordSoLoader
import com.tencent.dreamreader.log.LogUploader

class AudioEffectJniInitializer {

    companion object {

        private const val TAG = "AudioEffectJniInitializer"

        private const val BASE_LIB_NAME = "libaudiobase.so"
        private const val EFFECT_LIB_NAME = "libaudio_effect.so"
        private const val WEB_RTC_LIB_NAME = "libwebrtc_audio_preprocessing.so"

        private var sLoaded = false

        @JvmStatic
        fun loadLibrary(): Boolean {

            try {
                synchronized(AudioEffectJniInitializer::class.java) {
                    if (!sLoaded) {

                        // 检测相应so是否存在
                        val isWebExist = RecordSoLoader.getInstance().loadLibrary(WEB_RTC_LIB_NAME)
                        val isBaseExist = RecordSoLoader.getInstance().loadLibrary(BASE_LIB_NAME)
                        val isEffectExist = RecordSoLoader.getInstance().loadLibrary(EFFECT_LIB_NAME)

                        // True only if all three loads succeeded; each of the three loads is
                        // attempted before this check, even when an earlier one failed.
                        sLoaded = isWebExist && isBaseExist && isEffectExist

                        return sLoaded
                    }
                    // 已加载过则直接返回
                    return sLoaded
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                LogUploader.logDebug(TAG, "audiobase or audio_effect or webrtc init error", e)

            }

            return false
        }

    }
}
