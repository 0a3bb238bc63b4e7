/*
 * Lottie view that loads homeVoicePlayingUrl from LottieUrls with strong caching, because it
 * overrides neither asset name. The base constructor starts playback right away.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.lottie.LottieUrls

class HomeVoicePlayingAnimLottieView @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null,
                                                               defStyle: Int = 0
                                                               ) : AbsLottieAnimView(context, attrs, defStyle) {
    override fun getCacheStrategy() = LottieAnimationView.CacheStrategy.Strong

    override fun getLottieUrl() = LottieUrls.getInstance().homeVoicePlayingUrl

    override fun shouldAutoPlay(): Boolean = true

    /**
     * Looping is set in the base init, so the animation repeats until stopAnim or another cancel
     * call stops it.
     */
    override fun isLooping() = true
}
