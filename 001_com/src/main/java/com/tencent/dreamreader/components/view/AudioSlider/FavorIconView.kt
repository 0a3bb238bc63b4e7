/*
 * A frame layout that holds a Lottie view and uses it to show whether an item is a favourite.
 * setFavorAnim plays the animation through once, while setFavor and setUnFavor jump straight to
 * the last frame (progress 1) or the first frame (progress 0) without animating. Every method
 * looks the Lottie view up by id on each call.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R

class FavorIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // 播放界面喜欢按钮动画，接入lottie动画库
        // Attaches the layout to this view, so the Lottie view can be found by id.
        LayoutInflater.from(context).inflate(R.layout.favor_icon_view_layout, this, true)
    }

    /**
     * 设置收藏态
     */
    fun setFavorAnim() {
        // Rewinding to 0 first makes the animation replay from the start, even when the view was
        // left at 1 by setFavor.
        findViewById<LottieAnimationView>(AppIds.Ids.favorLottieView).setProgress(0F)
        findViewById<LottieAnimationView>(AppIds.Ids.favorLottieView).playAnimation()
    }

    /**
     * 设置喜欢态
     */
    fun setFavor() {
        // 收藏态，直接设置进度为1
        findViewById<LottieAnimationView>(AppIds.Ids.favorLottieView).setProgress(1F)
    }

    /**
     * 设置未收藏态
     */
    fun setUnFavor() {
        // 未收藏态，直接设置进度为0
        findViewById<LottieAnimationView>(AppIds.Ids.favorLottieView).setProgress(0F)
    }
}
