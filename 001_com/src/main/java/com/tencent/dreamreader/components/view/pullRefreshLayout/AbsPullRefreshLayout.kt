/*
 * Turns a downward drag into a growing refresh header above the content, while subclasses supply
 * the header view, its trigger height and whether pulling is allowed. A downward move that canPull
 * allows is taken over in onInterceptTouchEvent. onTouchEvent then damps each move and passes it
 * to setPullOffset, which sets the header height and calls onPullOffset. On release the header
 * animates to getRefreshHeight and fires the listener and triggerRefresh, or collapses to zero if
 * the pull fell short. downY is the anchor both handlers measure from.
 */
package com.tencent.dreamreader.components.view.pullRefreshLayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.tencent.news.utils.platform.ScreenUtils

/**
 * 基础下拉刷新布局
 */
abstract class AbsPullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    // 刷新的监听器
    var listener: RefreshListener? = null
    // 阻尼插值器
    var interpolator: Interpolator = LinearInterpolator()
    // 距离缩放比例
    var scale = 1.0f
    // 按下的位置
    private var downY = 0f

    /**
     * Raw screen Y keeps the anchor fixed while the header resizes the layout. Returning true on a
     * qualifying move sends the rest of the gesture to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (canPull() && ev.rawY - downY > 0) {
                    onPullStart()
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                downY = 0f
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val damp = dampDistance(event.rawY - downY)
                // Moves past getMaxMovement are ignored, so the header stays at its last offset.
                if (canPull() && damp > 0 && damp < getMaxMovement()) {
                    setPullOffset(damp)
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                val dstDamp = dampDistance(event.rawY - downY)
                // The release is compared against the damped distance, not the raw finger travel.
                if (dstDamp >= getRefreshHeight()) {
                    // 回滚到临界高度
                    animateHeight(getRefreshHeight())
                    listener?.onRefresh()
                    triggerRefresh()
                } else {
                    // 回滚到0
                    animateHeight(0f)
                }
                downY = 0f
            }
            MotionEvent.ACTION_CANCEL -> {
                // 回滚到0
                animateHeight(0f)
                downY = 0f
            }
        }
        return super.onTouchEvent(event)
    }

    // 最大距离移动限制
    open fun getMaxMovement(): Int {
        return ScreenUtils.getScreenHeight()
    }

    // 拉紧阻尼
    private fun dampDistance(initialDistance: Float): Float {
        // Scale cancels inside the ratio, so the result is d × scale × interpolation(min(1, d /
        // max)). With a linear interpolator, scale 1 and a max of 2000 px, a 500 px drag gives 500
        // × 0.25 = 125 px.
        return initialDistance * scale * interpolator.getInterpolation(Math.min(1.0f, scale * initialDistance / (scale * getMaxMovement())))
    }

    // 高度动画
    private fun animateHeight(height: Float) {
        // Starts from the header's current laid-out height, and every frame goes through
        // setPullOffset, so subclasses also see the animated offsets.
        val animator = ValueAnimator.ofFloat(getRefreshView().height.toFloat(), height).apply {
            duration = 300L
            addUpdateListener { animation -> setPullOffset(animation.animatedValue as Float) }
        }
        animator.start()
    }

    // 设置偏移
    fun setPullOffset(translationY: Float) {
        ensureRefreshViewAttached()
        // 设置显示的刷新view的高度
        getRefreshView().layoutParams?.height =  translationY.toInt()
        // 给子类一个机会设置下拉头部的属性
        onPullOffset(translationY)
        // 重新布局
        requestLayout()
    }

    // 确保刷新View已经添加了
    private fun ensureRefreshViewAttached() {
        if (getRefreshView().parent == null) {
            // Index 0 puts the header first in drawing order, beneath the other children.
            addView(getRefreshView(), 0)
        }
    }

    // 获取刷新控件的高度
    abstract fun getRefreshHeight(): Float

    // 获取刷新的View封装
    abstract fun getRefreshView(): View

    // 是否可以下拉
    abstract fun canPull(): Boolean

    // 开始下拉
    abstract fun onPullStart()

    // 下拉偏移
    abstract fun onPullOffset(translationY: Float)

    // 触发刷新
    abstract fun triggerRefresh()

    // 重置下拉状态
    fun resetPull() {
        animateHeight(0f)
        resetIndicator()
    }

    // 重置指示器
    abstract fun resetIndicator()
}
