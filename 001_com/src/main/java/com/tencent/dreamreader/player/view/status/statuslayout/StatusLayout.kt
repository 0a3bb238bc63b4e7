/*
 * Supplies loading, empty and error views that are created on first request, and takes its content
 * view either from a layout resource named in XML attributes or by wrapping its XML children in
 * one frame. Switches fade views with alpha animators: the outgoing view fades to zero and is
 * collapsed at the end only if the status has moved on. A click listener reports the current
 * status when it is one of the statuses chosen as clickable.
 */
package com.tencent.dreamreader.player.view.status.statuslayout

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.tencent.dreamreader.R
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.player.view.status.statusview.EmptyStatusView
import com.tencent.dreamreader.player.view.status.statusview.ErrorStatusView
import com.tencent.dreamreader.player.view.status.statusview.LoadingLottieStatusView
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener

open class StatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsStatusLayout(context, attrs, defStyleAttr) {

    private var stateClickListener: PageStatusListener? = null
    private var clickableStatuses: Array<out PageStatus>? = null
    private val loadingViewDelegate: Lazy<LoadingLottieStatusView> =
        lazy { LoadingLottieStatusView(context) }
    private val emptyViewDelegate: Lazy<EmptyStatusView> = lazy { EmptyStatusView(context) }
    private val errorViewDelegate: Lazy<ErrorStatusView> = lazy { ErrorStatusView(context) }

    private var contentView: View? = null

    /**
     * Index 0 of the StatusLayout styleable is read as a layout resource; inflating it with attach
     * puts its root in as the first child before any XML children are added, so getChildAt(0)
     * picks it up.
     */
    init {
        attrs?.let {
            val typedArray = obtainAttributes(context, attrs, R.styleable.StatusLayout)
            try {
                val resId = typedArray.getResourceId(0, 0)
                if (resId != 0) {
                    LayoutInflater.from(context).inflate(resId, this, true)
                    contentView = getChildAt(0)
                }
            } finally {
                typedArray.recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (contentView == null) {
            getContentViewFromChild()
        }
    }

    /**
     * Moves every child into a new FrameLayout so the content is one view that can be shown or
     * hidden as a whole; taking child 0 on each pass works because each removal shifts the rest
     * down until childCount is 0.
     */
    private fun getContentViewFromChild() {
        if (contentView == null && childCount != 0) {
            val container = FrameLayout(context)
            while (childCount != 0) {
                val child = getChildAt(0)
                try {
                    (child.parent as? ViewGroup)?.removeView(child)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                container.addView(child)
            }
            addView(container)
            contentView = container
        }
    }

    private fun obtainAttributes(
        context: Context,
        attrs: AttributeSet,
        attrSet: IntArray
    ): TypedArray {
        return context.obtainStyledAttributes(attrs, attrSet, 0, 0)
    }

    /**
     * Each call replaces both the listener and the clickable statuses; calling with no statuses
     * leaves a listener that never fires.
     */
    fun setOnStateClickListener(listener: PageStatusListener, vararg state: PageStatus) {
        clickableStatuses = state
        stateClickListener = listener
        setThrottledClickListener(View.OnClickListener {
            if (clickableStatuses?.contains(mStatus) == true) {
                stateClickListener?.onPageStatusChanged(mStatus)
            }
        })
    }

    override fun showView(statusView: View) {
        ObjectAnimator.ofFloat(statusView, "alpha", statusView.alpha, 1f).start()
    }

    override fun hideView(statusView: View) {
        // Captured before the animation runs: showStatus sets mStatus only after calling hideView,
        // so this is the status being left.
        val calledStatus = mStatus
        ObjectAnimator.ofFloat(statusView, "alpha", statusView.alpha, 0f)?.apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Going from LOADING to CONTENT, calledStatus is LOADING and mStatus is
                    // CONTENT at the end, so the loading view collapses; if LOADING was shown
                    // again in the meantime, it stays.
                    if (mStatus != calledStatus) {
                        if (statusView.visibility != View.GONE) {
                            statusView.visibility = View.GONE
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }?.start()
    }

    /**
     * Asking for content when there is no content view hides the whole layout, since the base call
     * then shows nothing; any other status makes the layout visible first.
     */
    override fun showStatus(status: PageStatus) {
        if (status == PageStatus.STATUS_CONTENT && contentView == null) {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        } else {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        super.showStatus(status)
    }

    override fun getLoadingView(): View? {
        return loadingViewDelegate.value
    }

    override fun getEmptyView(): View? {
        return emptyViewDelegate.value
    }

    override fun getErrorView(): View? {
        return errorViewDelegate.value
    }

    override fun getContentView(): View? {
        return contentView
    }
}
