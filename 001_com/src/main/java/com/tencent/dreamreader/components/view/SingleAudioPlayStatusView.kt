/*
 * Adapts VoicePlayStatusView for the single-audio layout by overriding its sizing and image hooks.
 * The loading and image widths come from dimension resources converted to pixels, and dedicated
 * play and pause drawables replace the base ones.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.VoicePlayStatusView
import com.tencent.news.utils.view.DimenUtils

class SingleAudioPlayStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VoicePlayStatusView(context, attrs, defStyleAttr) {
    override fun getLoadingViewWidth(): Int {
        return DimenUtils.resToPixelSize(R.dimen.single_audio_status_loading_width)
    }

    override fun getImageViewWidth(): Int {
        return DimenUtils.resToPixelSize(R.dimen.single_audio_status_image_width)
    }

    override fun getPLayImageResourceId(): Int {
        return R.drawable.single_audio_status_play
    }

    override fun getPauseImageResourceId(): Int {
        return R.drawable.single_audio_status_pause
    }
}
