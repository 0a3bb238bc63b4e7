/*
 * Gives the mini player's play/pause view its own play and pause images and its own loading width.
 */
package com.tencent.dreamreader.components.miniplayer.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.VoicePlayStatusView
import com.tencent.news.utils.view.DimenUtils

class MiniPlayerVoicePlayView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : VoicePlayStatusView(context, attr, defStyleAttr) {

    override fun getPLayImageResourceId(): Int = R.drawable.kh
    override fun getPauseImageResourceId(): Int = R.drawable.lc
    override fun getLoadingViewWidth(): Int = DimenUtils.resToPixelSize(R.dimen.bk)

    /**
     * Reports false to VoicePlayStatusView for whether loading should be shown.
     */
    override fun shouldShowLoading(): Boolean {
        return false
    }
}
