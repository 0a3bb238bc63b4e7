/*
 * Variant of VoicePlayStatusView that changes only the loading animation size; the icon follows
 * because getImageViewWidth defaults to getLoadingViewWidth.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

class SmallVoicePlayStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : VoicePlayStatusView(context, attrs, defStyleAttr) {

    override fun getLoadingViewWidth(): Int {
        return DimenUtils.resToPixelSize(R.dimen.kp)
    }
}
