/*
 * Reuses the looping progress animation and, at construction, passes setColors a map with one
 * entry, pairing a layer key with a hex color string.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.ext.setColors

class ProgressBarBackLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ProgressBarLottieView(context, attrs, defStyleAttr) {

    init {
        val maps = HashMap<String, String>()
        maps.put("bofangjindu01", "B7B6B1")
        setColors(maps)
    }
}
