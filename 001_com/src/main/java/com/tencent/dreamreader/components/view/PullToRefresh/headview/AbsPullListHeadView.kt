/*
 * Drives a pull-to-refresh header whose measured height is whatever setHeaderHeight last accepted,
 * with a single inflated child laid against its bottom edge. A pull starts in showFlower, which
 * enters the pulling state and runs a HeaderReboundTimer; the next height update switches to
 * refreshing and starts the subclass's refresh animation. startScrollTo ends the refresh, waiting
 * a little longer when offline, by reporting success or failure to the subclass hooks. For a
 * header shorter than MIN_HEIGHT it also starts a rebound timer. Subclasses supply the layout, the
 * loading view id and the animation callbacks.
 */
package com.tencent.dreamreader.components.view.PullToRefresh.headview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.view.PullToRefresh.HeaderReboundTimer
import com.tencent.news.pullrefreshrecyclerview.api.PullHeader
import com.tencent.news.utils.view.DimenUtils
import com.tencent.renews.network.util.NetworkUtils2

abstract class AbsPullListHeadView<T : View> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsPullHeadViewAdapter<T>(context, attrs, defStyleAttr), PullHeader {

    private val mContext: Context
    /**
     * Starts at STATE_IDLE. showFlower moves it to STATE_PULLING, the next setHeaderHeight moves
     * it to STATE_REFRESHING, and startScrollTo during a refresh moves it to STATE_LOADED.
     */
    private var mState: Int
    /**
     * 下一次的状态
     */
    var mNextState: Int
    private var mUpdating = false
    /**
     * Last height accepted by setHeaderHeight. It drives measuring, the refreshing check and the
     * start values of both animations.
     */
    private var mHeaderHeight = 0L

    /**
     * Starting height and distance of the latest pull or rebound, recomputed by showFlower and
     * startBounceBack.
     */
    var mInitHeight = 0
    var mDistance = 0

    private var mPullAnimator: HeaderReboundTimer<T>? = null
    private var mReleaseAnimator: HeaderReboundTimer<T>? = null
    private var mResetListener: StateListener? = null

    protected val mRootView: View
    protected var loadingView: T
    var mRefreshSuccess = false

    /**
     * Runs inside the base constructor, so getResLayoutId and getLoadingViewId are called before
     * any subclass property is initialised and must not depend on one.
     */
    init {
        mContext = context

        mState = STATE_IDLE
        mNextState = STATE_INVALID
        // The layout is attached to this view as its child, which onMeasure and onLayout then size
        // and place.
        mRootView = LayoutInflater.from(mContext).inflate(getResLayoutId(), this, true)
        loadingView = this.findViewById(getLoadingViewId())
        onInitView()
    }

    open fun onInitView() {}

    //下拉刷新头部菊花动画布局id
    abstract fun getLoadingViewId(): Int

    //下拉刷新头部取值布局文件id
    abstract fun getResLayoutId(): Int

    //头部菊花收缩时的动画
    abstract fun onCollapsed()

    //刷新成功的回调
    abstract fun onRefreshSuccess()

    //刷新失败的回调
    abstract fun onRefreshFailure()

    //刷新中的动画
    abstract fun onRefreshing()

    //刷结束时的动画
    abstract fun onRefreshFinish()


    override fun setHeaderHeight(height: Int) {
        super.setHeaderHeight(height)

        // Heights above MAX_HEIGHT (200dp) are dropped entirely, leaving the previous height and
        // state unchanged.
        if (height > MAX_HEIGHT) {
            return
        }
        mHeaderHeight = height.toLong()

        if (mHeaderHeight == 0L) {
            //头部高度为0，执行收缩头部效果
            onCollapsed()
        }

        // Below MIN_HEIGHT the loading view scales linearly: at 30dp of a 60dp minimum, size =
        // 20dp * 30 / 60 = 10dp for width, height and the top and bottom margins. The MIN_HEIGHT >
        // 0 check keeps the division off zero.
        if (mHeaderHeight in 0..MIN_HEIGHT && MIN_HEIGHT > 0) {
            val size = (OFFSET * mHeaderHeight / MIN_HEIGHT).toInt()
            val layoutParams = loadingView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = size
            layoutParams.height = size
            layoutParams.setMargins(layoutParams.leftMargin, size, layoutParams.rightMargin, size)
            loadingView.requestLayout()
        }

        //处于下拉状态时，切换为刷新中的状态
        if (STATE_PULLING == mState) {
            // Only the first height update after showFlower takes this branch, because the state
            // moves on. It fixes the loading view at its full OFFSET size before the refresh
            // animation starts.
            mState = STATE_REFRESHING
            val layoutParams = loadingView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = OFFSET
            layoutParams.height = OFFSET
            layoutParams.setMargins(layoutParams.leftMargin, OFFSET, layoutParams.rightMargin, OFFSET)
            loadingView.requestLayout()
            // 开始刷新动画
            startRefreshAnim()
        }
        requestLayout()
    }

    override fun startScrollTo(i: Int, isRefreshSuccess: Boolean) {
        super.startScrollTo(i, isRefreshSuccess)
        mNextState = i
        //当前处于刷新中，延迟一段时间再恢复
        if (mState == STATE_REFRESHING) {
            mUpdating = true
            mState = STATE_LOADED
            // With the network available the result is posted with no delay; otherwise it waits
            // 500 ms. During that wait the state is STATE_LOADED, so another call finishes at
            // once.
            val delayTime: Long = if (NetworkUtils2.isNetworkAvailable()) 0 else 500
            com.tencent.dreamreader.extension.postDelayed(Runnable { finishRefresh(isRefreshSuccess) }, delayTime)
        } else {
            finishRefresh(isRefreshSuccess)
        }
    }

    private fun finishRefresh(isRefreshSuccess: Boolean) {
        // Both branches report the result; only a header below MIN_HEIGHT also starts the rebound
        // here.
        mRefreshSuccess = isRefreshSuccess
        if (isRefreshing()) {
            notifyRefreshResult()
        } else {
            notifyRefreshResult()
            startBounceBack()
        }
    }

    override fun isRefreshing(): Boolean {
        super.isRefreshing()
        //当前高度大于等于最小限制高度，就认为是刷新中
        return mHeaderHeight - MIN_HEIGHT >= 0
    }

    override fun showFlower() {
        super.showFlower()
        mState = STATE_PULLING
        //初始化高度
        mInitHeight = mHeaderHeight.toInt()
        //当前高度和最小高度的距离
        mDistance = Math.abs(MIN_HEIGHT - mInitHeight)
        // The distance in pixels is used as milliseconds, with ANIM_DURATION as the floor: a 500px
        // gap takes 500 ms, and a 100px gap takes 350 ms.
        val duration = Math.max(mDistance.toLong(), ANIM_DURATION)
        //取消上一次的下拉动画
        mPullAnimator?.cancel()
        // A new timer is made on every call, in normal mode, with this header as its target.
        mPullAnimator = HeaderReboundTimer(duration, this)
        mPullAnimator?.setState(HeaderReboundTimer.STATE_NORMAL)
        mPullAnimator?.startAnimation()
    }

    private fun startRefreshAnim() {
        onRefreshing()
    }

    private fun notifyRefreshResult() {
        onRefreshFinish()
        if (mRefreshSuccess) {
            onRefreshSuccess()
        } else {
            onRefreshFailure()
        }
    }

    fun startBounceBack() {
        mInitHeight = mHeaderHeight.toInt()
        // With the base getPrimaryHeight returning 0, the distance is the full current height.
        mDistance = mInitHeight - getPrimaryHeight()
        //弹回动画时间由弹回距离决定，最多ANIM_DURATION
        var animDuration: Int = 4 * mDistance
        // For example, 50px gives 200 ms, while 100px gives 400 ms, which is capped to 350 ms.
        if (animDuration > ANIM_DURATION) {
            animDuration = ANIM_DURATION.toInt()
        }
        // Both timers are cancelled first, so only the new rebound timer keeps running.
        mPullAnimator?.cancel()
        mReleaseAnimator?.cancel()
        mReleaseAnimator = HeaderReboundTimer<T>(animDuration.toLong(), this)
        mReleaseAnimator?.setState(HeaderReboundTimer.STATE_REBOUND)
        mReleaseAnimator?.startAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A negative height is written back as 0, so the field itself stays clamped.
        if (mHeaderHeight < 0) {
            mHeaderHeight = 0L
        }
        setMeasuredDimension(width, mHeaderHeight.toInt())

        // The child gets the parent's width spec and exactly the header height.
        val childView = getChildView()
        childView?.let {
            childView.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(mHeaderHeight.toInt(), MeasureSpec.EXACTLY))
        }

    }

    private fun getChildView(): View? {
        // With zero children or more than one, nothing is measured or laid out.
        if (childCount != 1) {
            return null
        }
        return getChildAt(0)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childView = getChildView()
        childView?.let {
            val w = childView.measuredWidth
            val h = childView.measuredHeight
            val bottom = measuredHeight
            // The child is bottom-aligned within the header.
            childView.layout(0, bottom - h, w, bottom)
        }
    }

    fun setUpdating(isUpdating: Boolean) {
        this.mUpdating = isUpdating
    }


    fun setResetListener(listener: StateListener) {
        mResetListener = listener
    }

    /**
     * Does nothing when no listener has been set.
     */
    fun notifyStateListener() {
        if (mResetListener != null) {
            mResetListener!!.onReset()
        }
    }

    interface StateListener {
        fun onReset()
    }

    companion object {
        private val TAG_NAME = "AbsPullListHeadView"

        /**
         * 下拉刷新时头部显示的最大值
         */
        private val MAX_HEIGHT = DimenUtils.dpToPixelSize(200)

        /**
         * 下拉刷新时头部的最小高度
         */
        private val MIN_HEIGHT = DimenUtils.dpToPixelSize(60)

        /**
         * Full size of the loading view at or above MIN_HEIGHT, also used as its top and bottom
         * margin.
         */
        private val OFFSET = DimenUtils.dpToPixelSize(20)

        /**
         * Millisecond cap for the rebound and floor for the pull animation.
         */
        private val ANIM_DURATION: Long = 350
        /**
         * State codes for mState and mNextState. The getters below expose these codes and the size
         * constants outside the class.
         */
        private val STATE_INVALID = -1
        private val STATE_IDLE = 0
        private val STATE_PULLING = 1
        private val STATE_REFRESHING = 2
        private val STATE_LOADED = 3

        fun getTagName(): String {
            return TAG_NAME
        }

        fun getMaxHeightProp(): Int {
            return MAX_HEIGHT
        }

        fun getMinHeightProp(): Int {
            return MIN_HEIGHT
        }

        fun getOffsetProp(): Int {
            return OFFSET
        }

        fun getAnimDurationProp(): Long {
            return ANIM_DURATION
        }

        fun getStateInvalidProp(): Int {
            return STATE_INVALID
        }

        fun getStateIdleProp(): Int {
            return STATE_IDLE
        }

        fun getStatePullingProp(): Int {
            return STATE_PULLING
        }

        fun getStateRefreshingProp(): Int {
            return STATE_REFRESHING
        }

        fun getStateLoadedProp(): Int {
            return STATE_LOADED
        }
    }
}
