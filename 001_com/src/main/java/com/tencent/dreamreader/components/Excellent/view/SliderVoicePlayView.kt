/*
 * A BasePlayView for the slider that supplies its loading view width from a dimension resource,
 * converted to pixels on each call.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.content.Context
import android.util.AttributeSet

import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.BasePlayView
import com.tencent.news.utils.view.DimenUtils

class SliderVoicePlayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : BasePlayView(context, attrs, defStyleAttr) {

    override fun getLoadingViewWidth(): Int = DimenUtils.resToPixelSize(R.dimen.cd)
}
