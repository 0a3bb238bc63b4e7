/*
 * Configures the shared Lottie base view for the voice playing animation, which loops and starts
 * by itself. Unlike the two loading views, it caches its composition weakly, so the cached copy
 * can be released when no view holds it.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

class VoicePlayingAnimLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsLottieAnimView(context, attrs, defStyleAttr) {
    override fun getLocalImageAssetsFolder(): String {
        return "VoicePlayingAnim/"
    }

    override fun getAnimationFileName(): String {
        return "VoicePlayingAnim/playingvoice.json"
    }

    override fun isLooping(): Boolean {
        return true
    }

    override fun shouldAutoPlay(): Boolean {
        return true
    }

    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy {
        return LottieAnimationView.CacheStrategy.Weak
    }
}
