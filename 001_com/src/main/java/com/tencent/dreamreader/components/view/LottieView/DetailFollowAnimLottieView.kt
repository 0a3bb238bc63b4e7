/*
 * Lottie view that loads the detailFollowUrl animation from LottieUrls with strong caching, since
 * it overrides neither asset name. It neither autoplays nor loops, so a caller must call startAnim
 * to play it once.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.lottie.LottieUrls

class DetailFollowAnimLottieView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyle: Int = 0
                                                            ) : AbsLottieAnimView(context, attrs, defStyle) {
    override fun getCacheStrategy() = LottieAnimationView.CacheStrategy.Strong

    override fun getLottieUrl() = LottieUrls.getInstance().detailFollowUrl

    /**
     * Because this is false, the base init block never calls resumeAnimation for this view.
     */
    override fun shouldAutoPlay(): Boolean = false

    override fun isLooping() = false
}
