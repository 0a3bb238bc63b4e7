/*
 * Shows the eye-catch Lottie animation once per start, never starting on its own.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.lottie.LottieUrls

class VoiceHelperButtonLottieView @JvmOverloads constructor
(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsLottieAnimView(context, attrs, defStyleAttr) {

    override fun getLottieUrl(): String =
        LottieUrls.getInstance().eyeCatchUrl
    // A strong cache keeps the composition in memory, so later views reuse it without reloading it
    // from the URL.
    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy =
        LottieAnimationView.CacheStrategy.Strong

    override fun shouldAutoPlay(): Boolean = false
    override fun isLooping(): Boolean = false
}
