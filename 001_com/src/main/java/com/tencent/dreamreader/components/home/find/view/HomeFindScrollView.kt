/*
 * Scrolls its own content vertically between 0 and a limit supplied by ScrollContract, sharing
 * drags and flings with an inner PullRefreshRecyclerView. dispatchTouchEvent sees each touch
 * before the children: once past the slop it locks one direction, scrolls the container for
 * vertical drags the contract allows, and still forwards events with the cross-axis coordinate
 * pinned. On release a Scroller fling is stepped in computeScroll, which passes the rest of an
 * upward fling to the inner list once the container is fully scrolled. scrollBy and scrollTo clamp
 * to the range and keep currentScrollY, the accumulator and the contract in step, and onMeasure
 * adds the limit to the height.
 */
package com.tencent.dreamreader.components.home.find.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.Scroller

import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView

import kotlin.math.abs

class HomeFindScrollView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr) {

    // ============================================================
    // Configuration Constants
    // ============================================================
    private val tag = "HomeFindScrollView"
    private val directionVertical = 1        // vertical direction
    private val directionHorizontal = 2      // horizontal direction
    private val directionNone = 0            // no direction locked yet
    private val flingUp = 1             // fling upward (finger swipes up)
    private val flingDown = 2           // fling downward (finger swipes down)
    /**
     * Weights distY against distX in the direction test; at 1.0 the axis that moved further wins,
     * and a tie goes to vertical.
     */
    private val scrollRatio = 1.0f
    private val touchSlop: Int
    private val maximumFlingVelocity: Int

    // ============================================================
    // Interface
    // ============================================================
    interface ScrollContract {
        fun onScrollChanged(scrollX: Int, scrollY: Int)
        fun getMaxScrollDistance(): Float
        fun isAtTop(): Boolean
        fun getHeaderSize(): Int
    }

    /**
     * Supplies the scroll limit, the header size and the at-top gate, and is told every clamped
     * position; with none set the limit is 0, so the container cannot scroll.
     */
    var mScrollContract: ScrollContract? = null
    /**
     * Inner list that takes over the rest of an upward fling, and whose first-item-at-top state
     * lets downward drags and flings move the container.
     */
    var mPullRefreshRecyclerView: PullRefreshRecyclerView? = null

    // ============================================================
    // State Variables
    // ============================================================
    private var maxScroll = 0
    private var headerVisible = false
    private var headerHeight = 0
    private var downX = 0f
    private var downY = 0f
    private val scroller = Scroller(getContext())
    private var velocityTracker: VelocityTracker? = null
    private var lastY = 0f
    private var lastX = 0f
    private var lastFlingY = 0
    /**
     * Clamped offset set in scrollTo; isFullyScrolled and isTouchWithinTolerance read this rather
     * than scrollY.
     */
    private var currentScrollY = 0
    private var flingDirection = 0
    private var scrollYAtDown = 0
    private var lockedDirection = directionNone
    /**
     * Sum of the deltas applied in scrollTo; while every scroll goes through that method it equals
     * the offset from 0, so a positive value means the container can still move toward 0.
     */
    private var scrollAccumulator = 0
    private val minScroll = 0

    init {
        var vc = ViewConfiguration.get(getContext())
        touchSlop = vc.getScaledTouchSlop()
        val viewConfiguration = ViewConfiguration.get(getContext())
        maximumFlingVelocity = viewConfiguration.scaledMaximumFlingVelocity
    }

    // ============================================================
    // Velocity helpers
    // ============================================================

    @SuppressLint("NewApi")
    private fun getCurrentVelocity(pixels: Int, timeMs: Int): Int {
        if (scroller == null) return 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return scroller.getCurrVelocity().toInt()
        } else {
            // Fallback: simple division
            return pixels / timeMs
        }
    }

    // ============================================================
    // Header visibility logic
    // ============================================================

    private fun updateHeaderVisible(y: Int, headerSize: Int, scrollY: Int) {
        // Adds the scroll offset to turn the touch y into a content position, e.g. touch y 120
        // with scrollY 50 gives 170, which counts as visible for a 200 px header.
        headerVisible = (scrollY + y) <= headerSize
    }

    private fun getHeaderHeight(): Int {
        return (mScrollContract?.getHeaderSize()) ?: 0
    }

    // ============================================================
    // Scroll bounds
    // ============================================================

    override fun scrollBy(dx: Int, dy: Int) {
        // Clamps the target before delegating; View.scrollBy then calls the overridden scrollTo,
        // which clamps again and notifies the contract. E.g. maxScroll 300, scrollY 280, dy 50:
        // target 330 becomes 300, so only 20 is scrolled.
        val currentY = scrollY
        var targetY = currentY + dy
        if (targetY >= maxScroll) {
            targetY = maxScroll
        } else if (targetY <= minScroll) {
            targetY = minScroll
        }
        super.scrollBy(dx, targetY - currentY)
    }

    override fun scrollTo(x: Int, y: Int) {
        var targetY = y
        if (targetY >= maxScroll) {
            currentScrollY = maxScroll
        } else if (targetY <= minScroll) {
            currentScrollY = minScroll
        } else {
            currentScrollY = targetY
        }

        mScrollContract?.onScrollChanged(x, currentScrollY)
        // scrollY still holds the old offset here, so the delta is the change about to be applied.
        accumulateScroll(currentScrollY - scrollY)
        super.scrollTo(x, currentScrollY)
    }

    fun accumulateScroll(delta: Int) {
        scrollAccumulator += delta
    }

    // ============================================================
    // Touch handling
    // ============================================================

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { event ->
            val eventX = event.x
            val eventY = event.y
            val distX = abs(eventX - downX)
            val distY = abs(eventY - downY)
            trackVelocity(event)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // maxScroll and headerHeight are read again on every down, so contract changes
                    // apply from the next gesture. onMeasure also reads maxScroll, so a change asks
                    // for a new layout.
                    val newMaxScroll = getMaxScroll()
                    if (newMaxScroll != maxScroll) requestLayout()
                    maxScroll = newMaxScroll
                    headerHeight = getHeaderHeight()
                    downX = eventX
                    downY = eventY
                    lastY = eventY
                    lastX = eventX
                    scrollYAtDown = currentScrollY
                    lockedDirection = directionNone
                    updateHeaderVisible(eventY.toInt(), headerHeight, scrollY)
                    scroller.abortAnimation()
                }

                MotionEvent.ACTION_MOVE -> {
                    if (lockedDirection == directionNone) {
                        // With slop 8: distX 10 and distY 4 lock horizontal; distX 3 and distY 9
                        // lock vertical; distX 5 and distY 5 lock nothing and return without
                        // passing the move to the children.
                        if (distX > touchSlop && distX > (scrollRatio * distY)) {
                            lockedDirection = directionHorizontal
                        } else if (distY > touchSlop && (scrollRatio * distY) >= distX) {
                            lockedDirection = directionVertical
                        } else {
                            return true
                        }
                    }

                    if (isVerticalDirection()) {
                        val deltaY = lastY - eventY
                        lastY = eventY
                        // Pins x to the last horizontal position so children see a purely vertical
                        // move.
                        event.setLocation(lastX, event.y)

                        // Only while the contract reports top: a finger-up drag scrolls until
                        // fully scrolled; a finger-down drag scrolls only if the inner list shows
                        // its first item or the touch began on the header, and the accumulator is
                        // above 0.
                        if (isContractAtTop() &&
                            (deltaY > 0 && !isFullyScrolled() ||
                             deltaY < 0 && (isScrollableAtTop() || headerVisible) && scrollAccumulator > 0)) {
                            // Adding 0.5 rounds positive deltas to nearest, e.g. 2.6 gives 3;
                            // negatives truncate toward zero, so -3.2 gives -2.
                            scrollBy(0, (deltaY + 0.5).toInt())
                            invalidate()
                        }
                    } else if (headerVisible) {
                        downX = eventX
                    } else {
                        lastX = eventX
                        // Pins y to the last vertical position so children see a purely horizontal
                        // move.
                        event.setLocation(event.x, lastY)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (isVerticalDirection() && isContractAtTop()) {
                        // Velocity in pixels per second, capped at the system maximum; the tracker
                        // exists because trackVelocity ran at the top of this call.
                        velocityTracker?.computeCurrentVelocity(1000, maximumFlingVelocity.toFloat())
                        val velocityY = velocityTracker!!.yVelocity

                        flingDirection = if (velocityY > 0) flingDown else flingUp

                        // Negated because a finger moving up (negative velocityY) must raise
                        // scrollY; the bounds are effectively unlimited, so only scrollTo clamps.
                        scroller.fling(0, scrollY, 0, -velocityY.toInt(), 0, 0, -Int.MAX_VALUE, Int.MAX_VALUE)
                        scroller.computeScrollOffset()
                        lastFlingY = scrollY
                        invalidate()
                        if (distX > touchSlop || distY > touchSlop) {
                            if (headerVisible || isTouchWithinTolerance(eventY)) {
                                // Deliver the release as a cancel so children do not treat the drag as a click
                                val originalAction = event.action
                                event.action = MotionEvent.ACTION_CANCEL
                                val handled = super.dispatchTouchEvent(event)
                                event.action = originalAction
                                return handled
                            }
                        }
                    }
                    recycleVelocityTracker()
                }

                MotionEvent.ACTION_CANCEL -> recycleVelocityTracker()
            }
            // Every other path still forwards the event, possibly with a pinned coordinate, and
            // reports it handled so this view keeps receiving the gesture.
            super.dispatchTouchEvent(event)
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    // Velocity tracking
    private fun trackVelocity(event: MotionEvent) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.let {
            it.recycle()
            velocityTracker = null
        }
    }

    // ============================================================
    // Computed properties
    // ============================================================

    private fun isVerticalDirection(): Boolean = lockedDirection == directionVertical

    fun isFullyScrolled(): Boolean = currentScrollY == maxScroll

    /**
     * False when no inner list is set or it is not a PullRefreshRecyclerView; otherwise it
     * reflects the list's isFirstViewTop.
     */
    private fun isScrollableAtTop(): Boolean {
        return getScrollableView()?.let {
            if (it is PullRefreshRecyclerView) {
                return it.isFirstViewTop()
            }
            return false
        } ?: return false
    }

    /**
     * Without a contract this is false, which blocks both container dragging and flinging.
     */
    private fun isContractAtTop(): Boolean = mScrollContract?.isAtTop() ?: false

    /**
     * True when finger travel since down is at most the container's scroll change plus the slop,
     * e.g. with scroll change 100 and slop 8, travel 105 gives true and travel 120 gives false.
     */
    private fun isTouchWithinTolerance(touchY: Float): Boolean {
        val scrollDistance = abs(currentScrollY - scrollYAtDown)
        val touchDistance = abs(downY - touchY)
        return !(scrollDistance + touchSlop < touchDistance)
    }

    // ============================================================
    // Scroll transition
    // ============================================================

    private fun getMaxScroll(): Int {
        return mScrollContract?.getMaxScrollDistance()?.toInt() ?: 0
    }

    private fun difference(a: Int, b: Int): Int = a - b

    // ============================================================
    // computeScroll
    // ============================================================

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            val currY = scroller.currY
            val deltaY = currY - lastFlingY

            if (flingDirection == flingUp) {
                // Once fully scrolled, hand the rest of the fling to the inner list
                if (isFullyScrolled()) {
                    // Distance and time the fling still had left, used for the inner list's
                    // velocity or, on the AbsListView pre-Lollipop path, its smooth scroll.
                    val remaining = scroller.finalY - currY
                    val duration = difference(scroller.duration, scroller.timePassed())
                    val velocity = getCurrentVelocity(remaining, duration)
                    flingScrollableView(velocity, remaining, duration)
                    scroller.abortAnimation()
                    return
                }
                // Up flings apply the absolute scroller position; scrollTo clamps it at maxScroll,
                // which makes isFullyScrolled true on a later frame.
                scrollTo(0, currY)
                invalidate()
            } else {
                // Down flings apply the per-frame delta only while the inner list is at its first
                // item or the touch began on the header; otherwise the fling keeps running
                // unapplied, so the container can follow once the list reaches its top.
                if (isScrollableAtTop() || headerVisible) {
                    scrollTo(0, scrollY + deltaY)
                    if (currentScrollY <= minScroll) {
                        scroller.abortAnimation()
                        return
                    }
                }
                invalidate()
            }
            lastFlingY = currY
        }
    }

    // ============================================================
    // flingScrollableView
    // ============================================================

    @SuppressLint("NewApi")
    fun flingScrollableView(velocity: Int, distance: Int, timeMs: Int) {
        val view = getScrollableView() ?: return
        when (view) {
            is AbsListView -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.fling(velocity)
                } else {
                    // AbsListView has no fling method before Lollipop, so the remaining distance
                    // is smooth-scrolled over the remaining time instead.
                    view.smoothScrollBy(distance, timeMs)
                }
            }
            is RecyclerView -> {
                view.fling(0, velocity)
            }
        }
    }

    private fun getScrollableView(): View? {
        return mPullRefreshRecyclerView
    }

    // ============================================================
    // onMeasure
    // ============================================================

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Extra height lets the content scroll up by the maximum scroll distance
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(heightMeasureSpec) + maxScroll,
            View.MeasureSpec.EXACTLY))
    }
}
