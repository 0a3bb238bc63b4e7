/*
 * Login-page background animation that loads loginMusicBgUrl from LottieUrls with strong caching.
 * It autoplays and loops like the other URL-based subclasses.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.lottie.LottieUrls

/**
 * 登录页音乐背景Lottie动画
 */
class LoginMusicBgAnimLottieView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyle: Int = 0)
        : AbsLottieAnimView(context, attrs, defStyle) {
    init {
        // This runs after the base init, so the animation has already been requested, resumed and
        // set to loop before its scale is halved.
        setScale(0.5f)
    }

    override fun getCacheStrategy() = LottieAnimationView.CacheStrategy.Strong

    override fun getLottieUrl() = LottieUrls.getInstance().loginMusicBgUrl

    override fun shouldAutoPlay(): Boolean = true

    override fun isLooping() = true
}
