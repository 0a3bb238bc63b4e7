/*
 * Supplies the pull-to-refresh loading animation by filling in the base Lottie view's settings. It
 * does not start on its own and loops once played. It loads its animation from the URL that
 * LottieUrls provides and caches it with the strong strategy.
 */
package com.tencent.dreamreader.components.view.PullToRefresh

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.components.view.LottieView.AbsLottieAnimView
import com.tencent.dreamreader.lottie.LottieUrls

class PullRefreshLoadingLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsLottieAnimView(context, attrs, defStyleAttr) {

    /**
     * Playback has to be started by whoever shows the loading state.
     */
    override fun shouldAutoPlay(): Boolean {
        return false
    }

    override fun isLooping(): Boolean {
        return true
    }

    override fun getLottieUrl(): String{
        return LottieUrls.getInstance().pullRefreshLoadingUrl
    }

    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy{
        return LottieAnimationView.CacheStrategy.Strong
    }

}
