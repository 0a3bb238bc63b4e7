/*
 * Loading panel that puts a lazily created LoadingAnimLottieView in the image container and
 * exposes that same view through image.
 */
package com.tencent.dreamreader.player.view.status.statusview

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.components.view.LottieView.LoadingAnimLottieView

/**
 * 加载中状态面板，没有tips
 */
class LoadingLottieStatusView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbsStatusView(context, attrs, defStyleAttr) {
    override val image: LoadingAnimLottieView
        get() = lottieView

    private val lottieView by lazy {
        LoadingAnimLottieView(context)
    }

    init {
        setImage(lottieView)
        // An empty string makes setTips hide the tip view.
        setTips("")
    }
}
