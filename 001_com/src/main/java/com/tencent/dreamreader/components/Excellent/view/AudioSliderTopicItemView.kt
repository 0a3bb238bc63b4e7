/*
 * Shows one voice's author portrait, name, relative publish time and duration, and mirrors the
 * global player on that row. setData stores the voice and resets the look, then refreshPlayState
 * derives the state. Player callbacks arrive only between attach and detach, where this view
 * registers and unregisters itself. The row shows the playing look while its voice is the current
 * audio of the same album. A wave image slides in a looping one-second animation only while that
 * audio reports play state 3.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.TouchDelegateUtils
import com.tencent.omgid.exception.IllegalParamException
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.AudioChangeListener
import com.tencent.tnplayer.play.callback.PlayerEventListener

/**
 * Topic item layout in audio album.
 * Only non-assemble audio is supported.
 */
open class AudioSliderTopicItemView constructor(
        protected val mProvider: VoicePlaylist<*>,
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), AudioChangeListener, PlayerEventListener {

    protected var mVoiceInfo: VoiceInfo? = null

    /**
     * Used by startAnim to set the wave's start offset: with a 720 px wide item and userInfo's
     * right edge at 300, the wave runs from 240 to 300 px on each loop.
     */
    private val divisor = 12

    /**
     * The range read here is the one at first use, which happens in setupAnim during init.
     * startAnim replaces it with setIntValues before every start.
     */
    private val anim: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, findViewById<FrameLayout>(ResourceIds.id.userInfo).right)
    }

    init {
        initView()
    }

    open fun initView() {
        LayoutInflater.from(context).inflate(R.layout.hd, this, true)

        // expand audio play icon's touch area
        TouchDelegateUtils.expandTouchAreaLater(findViewById<TopicListItemPlayStatusView>(ResourceIds.id.topicAudioPlayStatus),
                DimenUtils.resToPixelSize(R.dimen.`as`))

        setupAnim()
    }

    open fun setData(info: VoiceInfo?, type: Int) {
        when {
            // The elvis binds tighter than &&, so a null info counts as non-assemble. Only debug
            // builds throw; other builds accept assemble audio.
            info?.isAssembleAudio ?: false && DebugUtils.isDebug() ->
                throw IllegalParamException(type, "AudioSliderTopicItemView can only support non-assemble audio.")
        }

        mVoiceInfo = info
        findViewById<RoundedAsyncImageView>(ResourceIds.id.topicUserPortrait)
                .setUrl(info?.user_icon, ImageType.LARGE_IMAGE, R.drawable.bm)
        findViewById<TextView>(ResourceIds.id.topicUserName).text = info?.user_name
        val timeStr = RelativeTimeFormatter.formatPublishTime(info?.publish_time)
        // Type 0 adds a fixed suffix after the time; every other type shows the bare relative
        // time.
        findViewById<TextView>(ResourceIds.id.topicReplyTime).text = if (type == 0) "${timeStr}发起" else timeStr
        findViewById<TextView>(ResourceIds.id.topicReplyDuration).text = info?.getFormatedDuration()
        // Clearing to idle before refreshPlayState stops a reused row from keeping the previous
        // voice's playing look or running wave.
        reset()
        refreshPlayState()
    }

    private fun setupAnim() {
        anim.addUpdateListener {
            findViewById<ImageView>(ResourceIds.id.audioWaveImg).translationX = (it.animatedValue as Int).toFloat()
        }
        anim.interpolator = LinearInterpolator()
        anim.duration = 1000
        anim.repeatMode = ValueAnimator.RESTART
        anim.repeatCount = ValueAnimator.INFINITE
    }

    open fun reset() {
        cancelAnim()
        showIdleState()
    }

    override fun onAudioChanged(audio: IAudioInfo?) {
        updatePlayState(audio)
    }

    /**
     * A null audio leaves the current look unchanged. Play state 8 with no next item in the global
     * queue forces idle even when this row holds the current audio.
     */
    protected fun updatePlayState(info: IAudioInfo?) {
        info?.let {
            when {
                GlobalPlayManager.getPlayState() == 8 && !GlobalPlayManager.getInstance().hasNext() -> showIdleState()
                isCurrentAudio(it) -> showPlayingState()
                else -> showIdleState()
            }
        }
    }

    /**
     * The row registers for both callback kinds only while attached. refreshPlayState then applies
     * any changes that happened while it was detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TNPlayer.getInstance().addPlaybackListener(this)
        TNPlayer.getInstance().addPlayerListener(this)

        refreshPlayState()
    }

    override fun onDetachedFromWindow() {
        TNPlayer.getInstance().removePlaybackListener(this)
        TNPlayer.getInstance().removePlayerListener(this)
        // The animator repeats forever, so it is stopped here to end translation updates on a
        // detached view.
        cancelAnim()

        super.onDetachedFromWindow()
    }

    override fun onAudioStateChange(playState: Int, audioInfo: IAudioInfo?) {
        super.onAudioStateChange(playState, audioInfo)

        // A null audioInfo is ignored. Otherwise updateAnim starts the wave only for state 3 on
        // this row's audio and cancels it in every other case.
        runOnWorker {
            audioInfo?.let {
                when {
                    playState == 8 && !GlobalPlayManager.getInstance().hasNext() -> showIdleState()
                }

                updateAnim(playState, it)
            }
        }
    }

    private fun showIdleState() {
        findViewById<RoundedAsyncImageView>(ResourceIds.id.topicUserPortrait).setBackgroundResource(R.drawable.an)
        val circleBg = findViewById<View>(ResourceIds.id.playingCircleBg)
        if (circleBg.visibility != View.GONE) {
            circleBg.visibility = View.GONE
        }
        findViewById<ImageView>(ResourceIds.id.audioWaveImg).setImageResource(R.drawable.np)
        findViewById<TextView>(ResourceIds.id.topicReplyDuration).setTextColor(context.resources.getColor(R.color.b4))
        // Idle always stops the wave. showPlayingState never starts it, because only updateAnim
        // starts it.
        cancelAnim()
    }

    private fun showPlayingState() {
        findViewById<RoundedAsyncImageView>(ResourceIds.id.topicUserPortrait).setBackgroundResource(0)
        findViewById<ImageView>(ResourceIds.id.audioWaveImg).setImageResource(R.drawable.no)
        val circleBg = findViewById<View>(ResourceIds.id.playingCircleBg)
        if (circleBg.visibility != View.VISIBLE) {
            circleBg.visibility = View.VISIBLE
        }
        findViewById<TextView>(ResourceIds.id.topicReplyDuration).setTextColor(context.resources.getColor(R.color.ad))
    }

    private fun updateAnim(playState: Int, info: IAudioInfo) {
        if (isCurrentAudio(info) && playState == 3) startAnim() else cancelAnim()
    }

    private fun cancelAnim() {
        anim.cancel()
    }

    private fun startAnim() {
        // Posting to userInfo defers the work until pending layout has run, so width and right are
        // measured. Cancelling first keeps a second call from running on top of an active loop.
        findViewById<FrameLayout>(ResourceIds.id.userInfo).post {
            cancelAnim()

            // start a twelfth of the view's width left of the user info's right edge
            val value = width / divisor
            findViewById<ImageView>(ResourceIds.id.audioWaveImg).translationX =
                    (findViewById<FrameLayout>(ResourceIds.id.userInfo).right - value).toFloat()

            anim.setIntValues(findViewById<ImageView>(ResourceIds.id.audioWaveImg).translationX.toInt(),
                    findViewById<FrameLayout>(ResourceIds.id.userInfo).right)
            anim.start()
        }
    }

    open fun refreshPlayState() {
        // With no current audio, updatePlayState does nothing. The animation is still driven by
        // GlobalPlayManager's current voice info and state.
        updatePlayState(TNPlayer.getInstance().currentAudio?.playingAudio)
        val playState = GlobalPlayManager.getPlayState()
        GlobalPlayManager.getInstance().getCurrentVoiceInfo()?.let { updateAnim(playState, it as IAudioInfo) }
    }

    /**
     * A match needs both the same album as the global provider and the same audio id; matching ids
     * from another album still count as not current.
     */
    private fun isCurrentAudio(info: IAudioInfo): Boolean {
        // check album id and voice id
        return (mProvider.album == GlobalPlayManager.getProviderId() && mVoiceInfo?.audioId == info.playingAudio?.audioId)
    }
}
