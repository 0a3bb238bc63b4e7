/*
 * Supplies AbsLottieAnimView with the audioSliderUpTipUrl animation from LottieUrls. It uses
 * Lottie's None cache strategy, so nothing is kept cached, and it loops without starting
 * automatically.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.components.view.LottieView.AbsLottieAnimView
import com.tencent.dreamreader.lottie.LottieUrls

class SlideTipLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsLottieAnimView(context, attrs, defStyleAttr) {
    override fun getLottieUrl(): String = LottieUrls.getInstance().audioSliderUpTipUrl

    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy = LottieAnimationView.CacheStrategy.None

    override fun shouldAutoPlay() = false

    override fun isLooping() = true
}
