/*
 * Supplies AbsLottieAnimView with the voice animation's settings: its JSON asset file, its image
 * folder, Lottie's Strong cache strategy so the parsed animation is kept for reuse, and autoplay
 * and looping both on; the constructor only passes its arguments on.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

class VoiceGoingAnimLottieView : AbsLottieAnimView {
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr){
    }

    override fun getAnimationFileName(): String {
        return "VoiceGoingAnim/voice.json"
    }

    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy {
        return LottieAnimationView.CacheStrategy.Strong
    }

    override fun getLocalImageAssetsFolder(): String {
        return "VoiceGoingAnim/"
    }

    override fun shouldAutoPlay(): Boolean {
        return true
    }

    override fun isLooping(): Boolean {
        return true
    }

}
