/*
 * Supplies AbsLottieAnimView with the robot animation's settings: its JSON asset file, its images
 * folder, Lottie's None cache strategy so the parsed animation is not kept, and autoplay and
 * looping both on; the constructor only passes its arguments on.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

class RobotAnimLottieView: AbsLottieAnimView {
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr){

    }

    override fun getAnimationFileName(): String {
        return "RobotAnim/jqr.json"
    }

    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy {
        return LottieAnimationView.CacheStrategy.None
    }

    override fun getLocalImageAssetsFolder(): String {
        return "RobotAnim/images/"
    }

    override fun shouldAutoPlay(): Boolean {
        return true
    }

    override fun isLooping(): Boolean {
        return true
    }

}
