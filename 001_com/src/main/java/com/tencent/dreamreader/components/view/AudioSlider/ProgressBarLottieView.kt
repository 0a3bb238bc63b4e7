/*
 * Supplies AbsLottieAnimView with the progressUrl animation from LottieUrls, kept under Lottie's
 * Strong cache strategy, looping and not started automatically. It is open so
 * ProgressBarBackLottieView can recolor it.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.components.view.LottieView.AbsLottieAnimView
import com.tencent.dreamreader.lottie.LottieUrls

open class ProgressBarLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsLottieAnimView(context, attrs, defStyleAttr) {
    override fun getLottieUrl(): String {
        return LottieUrls.getInstance().progressUrl
    }

    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy {
        return LottieAnimationView.CacheStrategy.Strong
    }

    override fun shouldAutoPlay() = false

    override fun isLooping() = true
}
