/*
 * Shows the small speaking Lottie animation, which loops once started but never starts by itself.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.lottie.LottieUrls

class VoiceHelperSmallSpeakingLottieView @JvmOverloads constructor
(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsLottieAnimView(context, attrs, defStyleAttr) {

    override fun getLottieUrl(): String =
        LottieUrls.getInstance().speakingSmallUrl
    // A strong cache keeps the composition referenced, so other instances of this view reuse it.
    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy =
        LottieAnimationView.CacheStrategy.Strong

    override fun shouldAutoPlay(): Boolean = false
    override fun isLooping(): Boolean = true
}
