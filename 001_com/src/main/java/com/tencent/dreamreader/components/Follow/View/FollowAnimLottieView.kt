package com.tencent.dreamreader.components.Follow.View

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * 关注按钮动画
 */
class FollowAnimLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LottieAnimationView(context, attrs, defStyleAttr) {

    /**
     * Stops a running animation; the caller then sets the frame it wants through progress.
     */
    fun resetAnimation() {
        cancelAnimation()
    }
}
