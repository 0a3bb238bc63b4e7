/*
 * Play button in the detail header; it reuses BasePlayView and supplies only the loading view's
 * width, a dimension resource converted to pixels.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.BasePlayView
import com.tencent.news.utils.view.DimenUtils

class DetailVoicePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        BasePlayView(context, attrs, defStyleAttr) {
    override fun getLoadingViewWidth(): Int = DimenUtils.resToPixelSize(R.dimen.cd)
}
