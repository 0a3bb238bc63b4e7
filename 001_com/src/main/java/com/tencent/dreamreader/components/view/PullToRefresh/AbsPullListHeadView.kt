/*
 * Implements a pull-to-refresh header whose height follows setHeaderHeight, with a loading icon
 * that grows with that height up to the refresh threshold. startUpdate marks the header ready and
 * starts an update animator, and the next height change then fixes the icon size and starts the
 * subclass rotation. reset ends a refresh through close, which stops the rotation and shows
 * success or failure. When the header is below the refresh height, close also shrinks it back with
 * a second animator. Subclasses supply the layout, the loading view id, and the animation and
 * result hooks.
 */
package com.tencent.dreamreader.components.view.PullToRefresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.tencent.dreamreader.system.Application
import com.tencent.news.pullrefreshrecyclerview.header.IPullHeader
import com.tencent.news.utils.LogUtil
import com.tencent.news.utils.ui.DimenUtil
import com.tencent.renews.network.http.common.NetStatusReceiver

abstract class AbsPullListHeadView<T: View> @JvmOverloads constructor(private val context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0)
    : ViewGroup(context, attrs, defStyleAttrs), IPullHeader {
    companion object {
        private val TAG = "AbsPullListHeadView"
        private val MAX_HEIGHT = DimenUtil.dp2px(200)     // 下拉状态的最大高度
        private val REFRESH_HEIGHT = DimenUtil.dp2px(60)    // 需要刷新的最小高度
        private val MIN_HEIGHT = DimenUtil.dp2px(20)  // 刷新状态下的高度
        /**
         * Time in ms, used as the floor for the update animation in startUpdate and as the cap for
         * the shrink animation in shrinkBack.
         */
        private val DURATION = 350L

        private val STATE_NONE = 0
        private val STATE_RESET = -1
        private val STATE_READY = 1
        private val STATE_UPDATING = 2
        private val STATE_FINISH = 3
    }

    /**
     * Current header height in pixels. onMeasure uses it as the measured height, and it also
     * drives the icon size and isReadyForUpdate. Values above MAX_HEIGHT are never stored.
     */
    private var headerHeight: Long = 0
    private var stateListener: StateListener? = null
    private var updating = false
    private var animator: RefreshAnimator<T>? = null       // 刷新状态下的动画
    private var shrinkAnimator: RefreshAnimator<T>? = null // 下拉状态下的rollback动画
    var mRefreshSuccess = false                // 刷新结果
    private var updateState = STATE_NONE       // 刷新状态
    var mNextState = STATE_RESET               // 下次刷新时的状态
    /**
     * mInitHeight and mDistance are recomputed just before each RefreshAnimator is built with this
     * header passed to it.
     */
    var mInitHeight = 0                        // 初始的header高度
    var mDistance = 0                          // 初始的header高度与全部展示状态下高度的差值
    // 加载小icon
    var loadingView: T

    /**
     * Inflates the subclass layout into this view, then looks up the loading view. initViews runs
     * during base construction, so overrides run before the subclass's own property initializers.
     */
    init {
        LayoutInflater.from(context).inflate(getResLayoutId(), this, true)
        loadingView = findViewById(getLoadingViewId()) as T
        initViews()
    }

    fun setUpdating(z: Boolean) {
        updating = z
    }

    override fun onPullStart() {}

    /**
     * Heights above MAX_HEIGHT are dropped and the previous height is kept. A height of zero calls
     * onReset.
     */
    override fun setHeaderHeight(height: Int) {
        if (height > MAX_HEIGHT) {
            return
        }
        headerHeight = height.toLong()
        if (headerHeight == 0L) {
            onReset()
        }

        // 更新加载小icon的尺寸
        if (headerHeight in 0..REFRESH_HEIGHT && REFRESH_HEIGHT > 0) {
            // Linear scale computed as a Long product: a header at half of REFRESH_HEIGHT gives an
            // icon of half MIN_HEIGHT. The top and bottom margins equal the size, so the icon
            // takes three times r vertically.
            val r = (headerHeight * MIN_HEIGHT / REFRESH_HEIGHT).toInt()
            (loadingView.layoutParams as LinearLayout.LayoutParams).apply {
                width = r
                this.height = r
                setMargins(leftMargin, r, rightMargin, r)
            }
            loadingView.requestLayout()
        }

        // 不断刷新
        if (STATE_READY == updateState) {
            updateState = STATE_UPDATING
            LogUtil.i("dev-touch", "UPDATE_ON_GOING")
            (loadingView.layoutParams as LinearLayout.LayoutParams).apply {
                width = MIN_HEIGHT
                this.height = MIN_HEIGHT
                setMargins(leftMargin, MIN_HEIGHT, rightMargin, MIN_HEIGHT)
            }
            loadingView.requestLayout()
            startRotate()
        }

        // Leads to onMeasure, which sizes this view to headerHeight.
        requestLayout()
    }

    override fun setPrimaryHeight(height: Int) {}
    override fun setTimeTag(s: String?) {}
    override fun onPullRelease() {}
    override fun onPullStateChange(value: Int, flag: Boolean) {}


    /**
     * A refresh in progress is moved to FINISH and closed through the application's postDelayed:
     * 500 ms later when no network is available, with no delay otherwise. Any other state closes
     * at once within this call.
     */
    override fun reset(nextState: Int, refreshSuccess: Boolean) {
        mNextState = nextState
        LogUtil.i(TAG, "reset nextState $nextState" + "refreshSuccess $refreshSuccess" + " mUpdateState $updateState")
        if (updateState == STATE_UPDATING) {
            updating = true
            updateState = STATE_FINISH
            LogUtil.i("dev-touch", "UPDATE_FINISH")
            val d = if (!NetStatusReceiver.isNetworkAvailable()) 500L else 0L
            Application.getInstance().postDelayed(object : Runnable {
                override fun run() {
                    close(refreshSuccess)
                }
            }, d)
        } else {
            close(refreshSuccess)
        }
    }

    /**
     * mRefreshSuccess is stored first because stopRotate reads it to choose showSuccess or
     * showFailure. Both branches stop the rotation, but only a header shorter than REFRESH_HEIGHT
     * is also shrunk here.
     */
    private fun close(z: Boolean) {
        LogUtil.i(TAG, "enter close $z")
        mRefreshSuccess = z
        if (isReadyForUpdate()) {  // 满足下拉条件之后，才开始停止刷新的动画，否则直接收到原始状态
            stopRotate()
        } else {
            stopRotate()
            shrinkBack()
        }
    }

    override fun onUpdateCancel() {}

    override fun isReadyForUpdate(): Boolean {
        // True once the header reaches REFRESH_HEIGHT; equal heights give 0 >= 0.
        return headerHeight - REFRESH_HEIGHT >= 0
    }

    override fun startUpdate() {
        LogUtil.i(TAG, "enter startUpdate")

        // 进入刷新操作
        updateState = STATE_READY
        LogUtil.i("dev-touch", "UPDATE_READY")
        mInitHeight = headerHeight.toInt()
        mDistance = Math.abs(REFRESH_HEIGHT - mInitHeight)
        // The pixel gap to REFRESH_HEIGHT is used as milliseconds, never below DURATION: a 100 px
        // gap gives 350 ms, and a 500 px gap gives 500 ms.
        val time = Math.max(mDistance.toLong(), DURATION)
        // 开始动画
        animator?.cancel()
        animator = RefreshAnimator(time, this)
        animator?.setType(RefreshAnimator.TYPE_UPDATE)
        animator?.let {
            it.startAnim()
        }
    }

    private fun startRotate() {
        LogUtil.i(TAG, "enter startRotate")
        startAnimation()
    }

    private fun stopRotate() {
        LogUtil.i(TAG, "enter stopRotate")
        stopAnimation()
        if (mRefreshSuccess) {
            showSuccess()
        } else {
            showFailure()
        }
    }

    fun shrinkBack() {
        LogUtil.i(TAG, "enter shrinkBack")

        mInitHeight = headerHeight.toInt()
        // Since getPrimaryHeight returns 0 here, the distance is the whole current height.
        mDistance = mInitHeight - getPrimaryHeight()
        // 根据缩小的距离计算动画时长，最长为DURATION
        var time: Int = mDistance * 4
        // At 4 ms per pixel, 50 px gives 200 ms, while 120 px would give 480 ms and is capped at
        // 350.
        if (time > DURATION) {
            time = DURATION.toInt()
        }
        // Both animators are cancelled before the shrink animator is replaced.
        animator?.cancel()
        shrinkAnimator?.cancel()
        shrinkAnimator = RefreshAnimator(time.toLong(), this)
        shrinkAnimator?.setType(RefreshAnimator.TYPE_SHRINK)
        shrinkAnimator?.let {
            it.startAnim()
        }
    }

    override fun setIsNeedShadow(z: Boolean) {}
    override fun showTips() {}
    override fun hideTips() {}
    override fun setHeaderBgColor(color: Int) {}
    override fun setEnableFlower(enable: Boolean) {}
    override fun getPrimaryHeight(): Int = 0
    override fun setExtraUpdateHeight(height: Int) {}
    override fun setIsChannelSupportFlower(z: Boolean) {}
    override fun setIsJustStopEggAnimation(z: Boolean) {}
    override fun setIsStopAnimation(z: Boolean) {}
    override fun setIsSupportAdGif(z: Boolean) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Negative heights are clamped to 0 and stored, so the header never measures below zero.
        if (headerHeight < 0) {
            headerHeight = 0
        }
        setMeasuredDimension(width, headerHeight.toInt())
        val child = getChildView()
        if (child != null) {
            // The child gets the parent's own measure specs, so its size does not depend on
            // headerHeight.
            child.measure(widthMeasureSpec, heightMeasureSpec)
        }
        LogUtil.d("measure height:" + headerHeight)
    }

    private fun getChildView(): View? {
        // Measuring and layout only act when there is exactly one child; with any other count,
        // nothing is measured or placed.
        if (childCount != 1) {
            return null
        } else {
            return getChildAt(0)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val child = getChildView()
        if (child != null) {
            val w = child.getMeasuredWidth()
            val h = child.getMeasuredHeight()
            val contentHeight = this.getMeasuredHeight()
            // The child is bottom-aligned: with a 40 px header and a 100 px child, it spans -60 to
            // 40, so the child's top sits above the header while the header is short.
            child.layout(0, contentHeight - h, w, contentHeight)
        }
    }

    abstract fun getResLayoutId(): Int
    abstract fun getLoadingViewId(): Int
    abstract fun initViews()
    abstract fun onReset()
    abstract fun startAnimation()
    abstract fun stopAnimation()
    abstract fun showSuccess()
    abstract fun showFailure()

    /**
     * Callback forwarded by notifyStateChanged to the listener given to setStateListener; nothing
     * happens if no listener was set.
     */
    interface StateListener {
        fun onStateChanged()
    }

    fun setStateListener(stateListener: StateListener) {
        this.stateListener = stateListener
    }

    fun notifyStateChanged() {
        stateListener?.onStateChanged()
    }
}
