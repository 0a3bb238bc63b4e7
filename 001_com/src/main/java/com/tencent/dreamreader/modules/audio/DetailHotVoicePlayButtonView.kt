/*
 * A small frame stacking a 12dp loading spinner under an 8x12dp animated sound icon, switched
 * between idle, loading and playing looks. Each show method sets both children's visibility so
 * only one shows; until one is called, both are visible.
 */
package com.tencent.dreamreader.modules.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LottieView.VoicePlayingAnimLottieView
import com.tencent.news.utils.DisplayUtil

class DetailHotVoicePlayButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, style: Int = 0) : FrameLayout(context, attrs, style) {
    /**
     * Though lazy, the view is forced at construction by the init block's first line.
     */
    private val mPlayView: VoicePlayingAnimLottieView by lazy { VoicePlayingAnimLottieView(context) }

    /**
     * Inflated with a null root, so the XML gives no size; addView sets it.
     */
    private val mLoadingBar = inflate(context, R.layout.progress_bar_white, null) as ProgressBar

    init {
        mPlayView.setBackgroundResource(R.drawable.sound_icon)
        this.addView(mLoadingBar, LayoutParams(DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(12)))
        // Added after the spinner, so it draws above it.
        this.addView(mPlayView, LayoutParams(DisplayUtil.dpToPx(8), DisplayUtil.dpToPx(12)))
    }

    fun showIdle() {
        mPlayView.setBackgroundResource(R.drawable.sound_icon)
        mPlayView.stopAnim()
        mPlayView.visibility = View.VISIBLE
        mLoadingBar.visibility = View.GONE
    }

    fun showLoading() {
        mPlayView.setBackgroundResource(0)
        mLoadingBar.visibility = View.VISIBLE
        mPlayView.visibility = View.GONE
    }

    fun showPlaying() {
        // Clears the static sound icon so only the animation shows; showIdle restores it.
        mPlayView.setBackgroundResource(0)
        mPlayView.startAnim()
        mPlayView.visibility = View.VISIBLE
        mLoadingBar.visibility = View.GONE
    }
}
