/*
 * A 20dp-tall play button overlaying an icon image on a loading animation, switched between play
 * icon, pause icon and loading. Each show method sets both children's visibility so only one
 * shows, and the animation is started only in showLoading and stopped in both icon states. Until a
 * show method runs, both children are visible and the image is empty.
 */
package com.tencent.dreamreader.modules.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LottieView.PlaytBtnLoadingAnimLottieView
import com.tencent.news.utils.DisplayUtil

class VoicePlayButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, style: Int = 0) : FrameLayout(context, attrs, style) {
    /**
     * FIT_CENTER keeps the drawable's aspect ratio within the fixed 20dp height.
     */
    val mImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    val mLoadingView = PlaytBtnLoadingAnimLottieView(context)

    init {
        // Added first, so the image draws above it.
        this.addView(mLoadingView, FrameLayout.LayoutParams(DisplayUtil.dpToPx(20), DisplayUtil.dpToPx(20)))
        // Width follows the icon, height is fixed at 20dp.
        this.addView(mImageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(20)))
    }

    fun showPlayIcon() {
        mImageView.setImageResource(R.drawable.list_item_play_icon)
        mImageView.visibility = View.VISIBLE
        mLoadingView.visibility = View.GONE
        mLoadingView.stopAnim()
    }

    fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
        mLoadingView.startAnim()
        // The previous icon resource stays set; the next icon call replaces it.
        mImageView.visibility = View.GONE
    }

    fun showPauseIcon() {
        mImageView.setImageResource(R.drawable.list_item_pause_icon)
        mImageView.visibility = View.VISIBLE
        mLoadingView.visibility = View.GONE
        mLoadingView.stopAnim()
    }
}
