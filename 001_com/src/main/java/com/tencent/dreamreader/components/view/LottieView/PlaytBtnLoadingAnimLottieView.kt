/*
 * Configures the shared Lottie base view for the play button loading animation. It loads
 * LoadingAnim/play-btn-loading.json with images from LoadingAnim/, loops without end, starts by
 * itself and holds its composition in a strong cache.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * 描    述：播放按钮loading
 */
class PlaytBtnLoadingAnimLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsLottieAnimView(context, attrs, defStyleAttr) {
    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy {
        return LottieAnimationView.CacheStrategy.Strong
    }

    override fun getLocalImageAssetsFolder(): String {
        return "LoadingAnim/"
    }

    override fun getAnimationFileName(): String {
        return "LoadingAnim/play-btn-loading.json"
    }

    override fun isLooping(): Boolean {
        return true
    }

    override fun shouldAutoPlay(): Boolean {
        return true
    }
}
