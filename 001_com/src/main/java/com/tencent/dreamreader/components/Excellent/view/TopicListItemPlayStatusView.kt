/*
 * Play/pause button for topic list items that supplies its own drawables and image width, with a
 * zero-width loading view. When bound, it stores the audio, provider id and listener, then picks
 * the pause or play icon by comparing them with the global player.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.view.VoicePlayStatusView
import com.tencent.news.utils.view.DimenUtils

class TopicListItemPlayStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VoicePlayStatusView(context, attrs, defStyleAttr) {
    override fun getPLayImageResourceId(): Int = R.drawable.le

    override fun getPauseImageResourceId(): Int = R.drawable.ld

    override fun getImageViewWidth(): Int = DimenUtils.resToPixelSize(R.dimen.al)

    /**
     * With zero width, no space is set aside for a loading indicator.
     */
    override fun getLoadingViewWidth(): Int = 0

    override fun bindWithListener(audioInfo: IVoiceInfo, providerId: String, listener: ((Boolean) -> Unit)?) {
        this.providerId = providerId
        this.audioInfo = audioInfo
        this.stateChangeListener = listener

        // 只有当前列表正在播放的这条音频才显示暂停状态
        if ((providerId == GlobalPlayManager.getProviderId()) && (GlobalPlayManager.getInstance().getCurrentVoiceInfo()?.playingAudio == audioInfo)) {
            // Loading counts the same as playing, so the pause icon already shows while the
            // current audio is still buffering.
            if ((GlobalPlayManager.isPlaying()) || (GlobalPlayManager.isLoading())) {
                showPauseState()
            } else {
                showPlayState()
            }
        } else {
            // Any other list's item, or a different audio in this list, always shows the play
            // icon.
            showPlayState()
        }
    }
}
