/*
 * Play/pause indicator that stacks an icon over a Lottie loading animation and shows one of three
 * states for a bound audio item. bindWithListener stores the item, provider id and listener, asks
 * GlobalPlayManager for the item's state and picks the matching view. While attached, the view is
 * registered as a TNPlayer listener and rebinds on attach and on every audio selection.
 * stateChangeListener receives true for the loading and pause states and false for the play state.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LottieView.HomeVoicePlayingAnimLottieView
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.news.utils.view.DimenUtils
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener

open class VoicePlayStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), PlayerEventListener {

    private val imageView = ImageView(context)
    private val loadingView = HomeVoicePlayingAnimLottieView(context)

    protected var audioInfo: IVoiceInfo? = null
    protected var providerId = ""

    /**
     * lottie 播放状态
     */
    var stateChangeListener: ((Boolean) -> Unit)? = null

    /**
     * Runs the open size getters and showPlayState from the base constructor, before subclass
     * fields exist.
     */
    init {
        val loadingViewWidth = getLoadingViewWidth()
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        val params_anim = FrameLayout.LayoutParams(loadingViewWidth, loadingViewWidth).apply {
            gravity = Gravity.CENTER
        }
        addView(loadingView, params_anim)

        val imageViewWidth = getImageViewWidth()
        val params_img = FrameLayout.LayoutParams(imageViewWidth, imageViewWidth).apply {
            gravity = Gravity.CENTER
        }
        // Added after the loading view, so the icon is drawn on top of it.
        addView(imageView, params_img)
        showPlayState()
    }

    open fun showPlayState() {
        imageView.setImageResource(getPLayImageResourceId())
        imageView.visibility = View.VISIBLE

        loadingView.visibility = View.GONE
        loadingView.stopAnim()

        stateChangeListener?.invoke(false)
    }

    open fun showLoading() {
        loadingView.visibility = View.VISIBLE
        loadingView.playAnimation()

        imageView.visibility = View.GONE

        stateChangeListener?.invoke(true)
    }

    open fun showPauseState() {
        imageView.setImageResource(getPauseImageResourceId())
        imageView.visibility = View.VISIBLE

        loadingView.visibility = View.GONE
        loadingView.stopAnim()

        // The pause state reports true, the same value as loading.
        stateChangeListener?.invoke(true)
    }

    /**
     * 会先调用 [VoicePlayStatusView.bindWithListener]
     */
    open fun bind(audioInfo: IVoiceInfo, providerId: String) {
        bindWithListener(audioInfo, providerId, null)
    }

    open fun bindWithListener(audioInfo: IVoiceInfo, providerId: String, listener: ((Boolean) -> Unit)?) {
        this.audioInfo = audioInfo
        this.providerId = providerId
        this.stateChangeListener = listener

        // Bind always makes the view visible, even if a caller hid it.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        val state = GlobalPlayManager.getInstance().getPlayStateFor(audioInfo, providerId)

        // State 2 shows the loading animation unless shouldShowLoading returns false, state 3
        // shows pause, and any other value shows play.
        when (state) {
            2 -> if (shouldShowLoading()) showLoading() else showPauseState()
            3 -> showPauseState()
            else -> showPlayState()
        }
    }

    override fun onAttachedToWindow() {
        TNPlayer.getInstance().addPlayerListener(this)
        // Rebinds so the view reflects player changes that happened while it was detached.
        refreshState()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // Unregistering stops player events from reaching a view that is off screen.
        TNPlayer.getInstance().removePlayerListener(this)
        super.onDetachedFromWindow()
    }

    override fun onAudioSelected(curIndex: Int, curAudioInfo: IAudioInfo?) {
        super.onAudioSelected(curIndex, curAudioInfo)
        refreshState()
    }

    private fun refreshState() {
        // Copies audioInfo into a local so the null check holds; the method does nothing until
        // bind has run.
        runOnWorker {
            val info = audioInfo
            if (info != null) {
                bindWithListener(info, providerId, stateChangeListener)
            }
        }
    }

    open fun getLoadingViewWidth() = DimenUtils.resToPixelSize(R.dimen.kq)

    open fun getImageViewWidth() = getLoadingViewWidth()


    open fun getPLayImageResourceId() = R.drawable.me

    open fun getPauseImageResourceId() = R.drawable.md

    protected open fun shouldShowLoading() = true

}
