/*
 * A pull-to-refresh header whose measured height follows the value given to setHeaderHeight, with
 * its one inflated child laid out bottom-aligned inside it. The host drives it in order:
 * setHeaderHeight resizes the view and scales the icon; startPullAnimation sets the pulling state
 * and starts a PullAnimation; the next setHeaderHeight while pulling switches to loading and
 * starts the icon rotation; onFinish then either schedules a delayed finish or finishes at once.
 * Finishing stops the rotation and either plays the fade sequence or collapses the header.
 * mCurrentState and headerHeight are the shared state that ties these calls together.
 */
package com.tencent.dreamreader.components.view.PullToRefresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.system.Application
import com.tencent.news.pullrefreshrecyclerview.header.PullRefreshHeader
import com.tencent.news.utils.DisplayUtil
import com.tencent.renews.network.http.common.NetStatusReceiver

/**
 * PullListHeadView - 列表下拉刷新头部
 * 核心逻辑：下拉动画、松手回弹、刷新完成收起
 */
class PullListHeadView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, set, defStyle), PullRefreshHeader {

    private val mContext: Context = context

    /**
     * State codes kept in mCurrentState and mNextState; the sizes are pixel values converted from
     * dp once.
     */
    companion object {
        val TAG = "PullListHeadView"

        val STATE_NONE = -1

        val STATE_IDLE = 0

        val STATE_PULLING = 1

        val STATE_LOADING = 2

        val STATE_DONE = 3

        /**
         * setHeaderHeight ignores any height above this, so the header never grows past it.
         */
        val MAX_HEIGHT = DisplayUtil.dpToPx(200)

        val REFRESH_THRESHOLD = DisplayUtil.dpToPx(60)

        val ICON_SIZE = DisplayUtil.dpToPx(20)

        val ANIM_DURATION = 350L
    }

    interface StateListener {
        fun onRefreshComplete()
    }

    /**
     * Loaded on first use, which is the first call to startRotation.
     */
    val mRotateAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(Application.getInstance(), R.anim.rotate)
    }

    /**
     * Fade-out then fade-in, 300 ms each and played one after the other, so 600 ms in total; the
     * update listeners are given this view.
     */
    val mRefreshDoneAnimSet: AnimatorSet by lazy {
        AnimatorSet().apply {
            val fadeOut = ValueAnimator.ofFloat(1F, 0F).setDuration(300L)
            fadeOut.addUpdateListener(FadeOutUpdateListener(this@PullListHeadView))
            fadeOut.addListener(FadeOutEndListener())

            val fadeIn = ValueAnimator.ofFloat(0F, 1F).setDuration(300L)
            fadeIn.addUpdateListener(FadeInUpdateListener(this@PullListHeadView))
            fadeIn.addListener(FadeInEndListener(this@PullListHeadView))

            playSequentially(fadeOut, fadeIn)
        }
    }

    /**
     * Drives the measured height in onMeasure, which raises negative values to 0.
     */
    private var headerHeight: Long = 0
    private var mCurrentState = STATE_IDLE
    var mNextState = STATE_NONE

    private var stateListener: StateListener? = null
    private var resetAnimation: PullAnimation? = null
    private var pullAnimation: PullAnimation? = null
    var isUpdating: Boolean = false
    private var refreshDone: Boolean = false
    /**
     * Snapshots taken just before each PullAnimation is created, which is passed this view.
     */
    var mInitHeight: Int = 0
    var mDistance: Int = 0

    init {
        LayoutInflater.from(mContext).inflate(R.layout.pull_list_header_view, this, true)
    }

    override fun setPrimaryHeight(i1: Int) {}

    override fun onStateChanged(i1: Int, z: Boolean) {
        // Does nothing
    }

    override fun setIsChannelSupportFlower(z: Boolean) {}

    override fun setHeaderBgColor(i1: Int) {}

    override fun setIsNeedShadow(z: Boolean) {}

    override fun setExtraUpdateHeight(i1: Int) {}

    override fun setIsStopAnimation(z: Boolean) {}

    override fun setIsJustStopEggAnimation(z: Boolean) {}

    override fun setTimeTag(s1: String?) {}

    override fun setIsSupportAdGif(z: Boolean) {}

    override fun setEnableFlower(z: Boolean) {}

    override fun setHeaderHeight(height: Int) {
        if (height <= MAX_HEIGHT) {
            headerHeight = height.toLong()
            
            // A zero height puts the loading drawable back on the icon.
            if (headerHeight == 0L) {
                findViewById<ImageView>(AppIds.Ids.refreshIcon).setImageResource(R.drawable.loading_rotate_icon)
            }

            // Icon size scales linearly up to the threshold; at half the threshold it is ICON_SIZE
            // / 2. The top and bottom margins equal the size, so the icon plus its margins take
            // three times that height.
            if (headerHeight in 0..REFRESH_THRESHOLD && REFRESH_THRESHOLD > 0) {
                val iconSize = (ICON_SIZE * headerHeight / REFRESH_THRESHOLD).toInt()
                with(findViewById<ImageView>(AppIds.Ids.refreshIcon).layoutParams as LinearLayout.LayoutParams) {
                    width = iconSize
                    this.height = iconSize
                    setMargins(leftMargin, iconSize, rightMargin, iconSize)
                }
                findViewById<ImageView>(AppIds.Ids.refreshIcon).requestLayout()
            }

            // The first height update after startPullAnimation moves to loading, fixes the icon at
            // full size and starts it rotating.
            if (STATE_PULLING == mCurrentState) {
                mCurrentState = STATE_LOADING
                findViewById<ImageView>(AppIds.Ids.refreshIcon).setImageResource(R.drawable.loading_rotate_icon)
                with(findViewById<ImageView>(AppIds.Ids.refreshIcon).layoutParams as LinearLayout.LayoutParams) {
                    width = ICON_SIZE
                    this.height = ICON_SIZE
                    setMargins(leftMargin, ICON_SIZE, rightMargin, ICON_SIZE)
                }
                findViewById<ImageView>(AppIds.Ids.refreshIcon).requestLayout()
                startRotation()
            }
            // Needed so onMeasure picks up the new headerHeight.
            requestLayout()
        }
    }

    override fun getPrimaryHeight(): Int = 0

    override fun onFinish(nextState: Int, success: Boolean) {
        mNextState = nextState

        if (mCurrentState == STATE_LOADING) {
            isUpdating = true
            mCurrentState = STATE_DONE

            // With no network the finish is delayed 500 ms; otherwise it is still posted with no
            // delay, so it does not run inside this call.
            val delay = if (!NetStatusReceiver.isNetworkAvailable()) 500L else 0L
            Application.getInstance().postDelayed(DelayedFinishRunnable(this, success), delay)
        } else {
            doFinishRefresh(success)
        }
    }

    /**
     * Records success, then chooses the ending by the current height: at or over the threshold the
     * icon fades out and in, below it the header collapses.
     */
    private fun doFinishRefresh(success: Boolean) {
        refreshDone = success
        if (isOverThreshold()) {
            stopRotation()
            mRefreshDoneAnimSet.start()
        } else {
            stopRotation()
            animateCollapse()
        }
    }

    override fun onPullCancel() {
        // Does nothing
    }

    override fun onPullStart() {
        // Does nothing
    }

    override fun onRefreshStart() {
    }

    override fun onRefreshEnd() {
    }

    override fun onPullRelease() {
    }

    /**
     * Height equal to the threshold already counts as over it.
     */
    override fun isOverThreshold(): Boolean = headerHeight - REFRESH_THRESHOLD >= 0

    /**
     * Duration is the larger of the pixel distance to the threshold and 350 ms. For example, a
     * distance of 80 px gives 350 ms, and a distance of 500 px gives 500 ms. Any running pull
     * animation is cancelled first.
     */
    override fun startPullAnimation() {
        mCurrentState = STATE_PULLING
        mInitHeight = headerHeight.toInt()
        mDistance = Math.abs(REFRESH_THRESHOLD - mInitHeight)

        val animDuration = maxOf(mDistance.toLong(), ANIM_DURATION)

        pullAnimation?.cancel()
        pullAnimation = PullAnimation(animDuration, this).apply {
            setMode(PullAnimation.PULL)
            start()
        }
    }

    private fun startRotation() {
        findViewById<ImageView>(AppIds.Ids.refreshIcon).startAnimation(mRotateAnimation)
    }

    private fun stopRotation() {
        findViewById<ImageView>(AppIds.Ids.refreshIcon).clearAnimation()
    }

    /**
     * getPrimaryHeight returns 0, so the distance is the whole header height. Duration is 4 ms per
     * pixel, capped at 350: 50 px gives 200 ms, while 100 px gives 400 ms, which is capped to 350.
     * Both earlier animations are cancelled so only one drives the height.
     */
    private fun animateCollapse() {
        mInitHeight = headerHeight.toInt()
        mDistance = (mInitHeight - primaryHeight).toInt()
        var duration = mDistance * 4

        if (duration.toLong() > ANIM_DURATION) {
            duration = ANIM_DURATION.toInt()
        }

        pullAnimation?.cancel()
        resetAnimation?.cancel()
        resetAnimation = PullAnimation(duration.toLong(), this).apply {
            setMode(PullAnimation.RESET)
            start()
        }
    }

    /**
     * Width comes from the parent's spec and height from headerHeight. The child is measured with
     * the parent's own specs, so its height does not depend on the header's.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        if (headerHeight < 0) {
            headerHeight = 0L
        }
        setMeasuredDimension(size, headerHeight.toInt())
        getChildView()?.measure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Only a view holding exactly one child lays anything out.
     */
    private fun getChildView(): View? {
        return if (childCount == 1) getChildAt(0) else null
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val childView = getChildView()
        if (childView != null) {
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight
            val parentHeight = measuredHeight

            // Bottom-aligned: with a 60 px header and a 120 px child, the child's top is at -60,
            // so its upper half lies above the header's top edge.
            childView.layout(0, parentHeight - childHeight, childWidth, parentHeight)
        }
    }

    fun setStateListener(stateListener: StateListener) {
        this.stateListener = stateListener
    }

    fun notifyStateListener() {
        stateListener?.onRefreshComplete()
    }
}
