/*
 * Play-button animation for the recording dialog, loaded from the title-bar play Lottie URL with a
 * weak cache. It does not autoplay and loops once started.
 */
package com.tencent.dreamreader.components.Record.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.components.view.LottieView.AbsLottieAnimView
import com.tencent.dreamreader.lottie.LottieUrls

/**
 * Description:录音弹窗播放按钮
 */
class RecordDialogPlayStatusView @JvmOverloads constructor
(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbsLottieAnimView(context, attrs, defStyleAttr) {
    // Visibility is forced to GONE whatever the XML sets, and the animation is drawn at half
    // scale, so callers must show the view themselves.
    init {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
        scale = 0.5f
    }

    override fun getLottieUrl(): String {
        return LottieUrls.getInstance().titleBarPlayUrl
    }

    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy {
        return LottieAnimationView.CacheStrategy.Weak
    }

    override fun shouldAutoPlay(): Boolean {
        return false
    }

    override fun isLooping(): Boolean {
        return true
    }
}
