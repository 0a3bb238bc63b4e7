/*
 * Configures the shared Lottie base view for the playback progress loading animation. It loads
 * ProgressBarAnim/progress_loading.json, loops, starts playing by itself and keeps its composition
 * in a strong cache.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.components.view.LottieView.AbsLottieAnimView

/**
 * 描    述：播放进度Loading动画
 */
class ProgressBarLoadingLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsLottieAnimView(context, attrs, defStyleAttr) {
    /**
     * Lottie resolves the images that the JSON refers to from this assets folder.
     */
    override fun getLocalImageAssetsFolder(): String {
        return "ProgressBarAnim/"
    }

    override fun getAnimationFileName(): String {
        return "ProgressBarAnim/progress_loading.json"
    }

    override fun isLooping(): Boolean {
        return true
    }

    override fun shouldAutoPlay(): Boolean {
        return true
    }

    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy {
        return LottieAnimationView.CacheStrategy.Strong
    }
}
