/*
 * Swaps which of four status views a frame layout shows, with subclasses supplying each view and
 * the show and hide effects. showStatus asks getStatusView for the target, hides the current view
 * through hideView, adds the target as a child on first use and collapses the rest, resuming
 * Lottie playback only on the shown view. mStatus holds the current status and is written last, so
 * hooks called during a switch still see the old one.
 */
package com.tencent.dreamreader.player.view.status.statuslayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.tencent.dreamreader.player.view.status.statusview.StatusDisplay

abstract class AbsStatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val TAG = AbsStatusLayout::class.java.simpleName
    /**
     * Starts at STATUS_CONTENT, so a first call asking for STATUS_CONTENT changes no view.
     */
    var mStatus: PageStatus = PageStatus.STATUS_CONTENT

    abstract fun getLoadingView(): View?
    abstract fun getEmptyView(): View?
    abstract fun getErrorView(): View?
    abstract fun getContentView(): View?

    open fun getStatusView(status: PageStatus): View? {
        return when (status) {
            PageStatus.STATUS_LOADING -> getLoadingView()
            PageStatus.STATUS_EMPTY -> getEmptyView()
            PageStatus.STATUS_ERROR -> getErrorView()
            PageStatus.STATUS_CONTENT -> getContentView()
        }
    }

    open fun showStatus(status: PageStatus) {
        // With no view for the target, only the status is recorded; nothing is hidden or shown.
        val statusView = getStatusView(status) ?: run {
            mStatus = status
            return
        }
        if (mStatus == status) {
            return
        }
        getStatusView(mStatus)?.let {
            hideView(it)
        }
        PageStatus.values().forEach {
            val view = getStatusView(it)
            view?.let { view ->
                if (it == status) {
                    if (view.parent == null) {
                        addView(view)
                    }
                    view.visibility = View.VISIBLE
                    playLottieAnimation(view)
                    showView(statusView)
                } else {
                    cancelLottieAnimation(view)
                    // mStatus is still the old status here, so its view stays visible for hideView
                    // to fade out rather than vanishing at once.
                    if (it != mStatus) {
                        view.visibility = View.GONE
                    }
                }
            }
        }
        mStatus = status
    }

    abstract fun showView(statusView: View)
    abstract fun hideView(statusView: View)

    private fun playLottieAnimation(view: View?) {
        if (view is LottieAnimationView) {
            view.resumeAnimation()
        }
        if (view is StatusDisplay) {
            (view.image as? LottieAnimationView)?.resumeAnimation()
        }
    }

    private fun cancelLottieAnimation(view: View?) {
        if (view is LottieAnimationView) {
            view.cancelAnimation()
        }
        if (view is StatusDisplay) {
            (view.image as? LottieAnimationView)?.cancelAnimation()
        }
    }
}
