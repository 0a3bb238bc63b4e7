/*
 * Drives a Lottie animation from the global player's play state. On attach the view registers with
 * GlobalPlayManager and applies the current state at once. Each later onAudioStateChange is
 * applied the same way until detach unregisters the view. Every state is posted to the main
 * thread, where it becomes a play or pause call.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.components.view.LottieView.AbsLottieAnimView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.news.task.handler.MainHandler
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener

abstract class AbsLottieVoiceStatusView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0
):AbsLottieAnimView(context, attrs, defStyleAttr), PlayerEventListener {

    private val logTag:String = "AbsLottieVoiceStatusView"

    /**
     * Subclasses can override this to false so that non-playing states leave the animation as it
     * is instead of pausing it.
     */
    open val playable:Boolean = true

    private fun postStateUpdate(state: Int) {
        // Posting keeps animation calls on the main thread whatever thread the callback arrives
        // on. Updates run later in posting order, so the last state posted decides the final
        // animation state.
        MainHandler.getInstance().post {
            // states 2 and 3 start the animation, any other state pauses it
            when (state) {
                2 -> {
                    startAnimation()
                }
                3 ->{
                    startAnimation()
                }
                else -> {
                    pauseIfPlayable()
                }
            }
        }
    }

    private fun startAnimation() {
        playAnimation()
        LogUploader.logDebug(logTag,"playAnimation")
    }

    private fun pauseIfPlayable() {
        if (playable) {
            pauseAnimation()
            LogUploader.logDebug(logTag,"pauseAnimation")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        GlobalPlayManager.getInstance().addPlayListener(this)
        // Applying the current state right away lets a view attached during playback start
        // animating without waiting for the next state change.
        postStateUpdate(GlobalPlayManager.getPlayState())
    }

    override fun onAudioStateChange(state: Int, info: IAudioInfo?) {
        super.onAudioStateChange(state, info)
        postStateUpdate(state)
    }

    override fun onDetachedFromWindow() {
        // Runnables already posted before removal can still run after the view is detached.
        GlobalPlayManager.getInstance().removePlayListener(this)
        super.onDetachedFromWindow()
    }

}
