/*
 * Play and pause control for challenge list rows. bindWithListener stores the voice, provider key
 * and callback on the base view, makes the view visible and picks its icon from the global
 * player's current state for that voice and provider. The overrides supply the play and pause
 * drawables and the loading view width.
 */
package com.tencent.dreamreader.components.ChallengePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.view.VoicePlayStatusView
import com.tencent.news.utils.view.DimenUtils

class ChallengeVoicePlayView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : VoicePlayStatusView(context, attributeSet, defStyle) {
    override fun bindWithListener(audioInfo: IVoiceInfo, providerId: String, listener: ((Boolean) -> Unit)?) {
        this.providerId = providerId
        this.audioInfo = audioInfo
        stateChangeListener = listener
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE)
        }
        when (GlobalPlayManager.getInstance().getPlayStateFor(audioInfo, providerId)) {
            // Play states 2 and 3 show the pause icon; every other state, including unknown ones,
            // shows the play icon.
            2, 3 -> {
                showPauseState()
            }
            else -> {
                showPlayState()
            }
        }
    }

    override fun getPLayImageResourceId(): Int = R.drawable.j5
    override fun getPauseImageResourceId(): Int = R.drawable.j7
    override fun getLoadingViewWidth(): Int = DimenUtils.resToPixelSize(R.dimen.al)
}
