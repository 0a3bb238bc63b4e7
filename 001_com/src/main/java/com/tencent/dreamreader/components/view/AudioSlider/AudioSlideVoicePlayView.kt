/*
 * Specializes VoicePlayStatusView for audio slider items by returning its own play and pause
 * drawables and a loading-view width read from the D20 dimension in pixels.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.VoicePlayStatusView
import com.tencent.news.utils.ui.DimenUtil

class AudioSlideVoicePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : VoicePlayStatusView(context, attrs, defStyleAttrs) {

    override fun getPLayImageResourceId(): Int = R.drawable.audio_slide_item_play_icon
    override fun getPauseImageResourceId(): Int = R.drawable.audio_slide_item_pause_icon
    override fun getLoadingViewWidth(): Int = DimenUtil.getDimensionPixelSize(R.dimen.D20)
}
