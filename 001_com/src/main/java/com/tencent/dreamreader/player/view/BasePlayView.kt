/*
 * Concrete play/pause status view. It supplies its play and pause drawables and a loading-view
 * width from resources. It turns the loading indicator off by returning false from
 * shouldShowLoading.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

open class BasePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0)
    : VoicePlayStatusView(context, attrs, defStyleAttr) {

    override fun getPLayImageResourceId(): Int {
        return R.drawable.kh
    }

    override fun getPauseImageResourceId(): Int {
        return R.drawable.lc
    }

    override fun getLoadingViewWidth(): Int {
        return DimenUtils.resToPixelSize(R.dimen.cd)
    }

    override fun shouldShowLoading(): Boolean {
        return false
    }
}
