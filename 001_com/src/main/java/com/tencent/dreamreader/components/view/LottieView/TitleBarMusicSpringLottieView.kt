/*
 * Plain LottieAnimationView that only carries two color tables, a blue one and a gray one. Both
 * are keyed by the single entry htsound01 and hold hex color strings; the class itself never
 * applies them to the animation.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

class TitleBarMusicSpringLottieView @JvmOverloads constructor(context: Context,
                                                              attrs: AttributeSet? = null,
                                                              defStyle: Int = 0
                                                              ) : LottieAnimationView(context, attrs, defStyle) {

    /**
     * Public and mutable, so callers can read, replace or extend them. Each map starts with just
     * the one entry added in init.
     */
    var blueColors : HashMap<String, String> = HashMap()
    var grayColors : HashMap<String, String> = HashMap()

    init {
        blueColors["htsound01"] = "FF05CBD8" // 蓝色
        grayColors["htsound01"] = "FFB6B6B6" // 灰色
    }
}
