/*
 * Implements a left drawer whose first child is the panel. The panel is measured at 85% of this
 * layout's width and positioned by its translationX, where 0 is fully open and minus its width is
 * fully hidden. Touch handling runs only while the drawer is open: a horizontal move past touch
 * slop cancels the panel's own gesture and drags the panel, and up or cancel settles that drag
 * into an open or close animation. Both animations share one listener pair that sets animating,
 * updates opened when they end and redraws the background scrim every frame. A tap outside the
 * panel without dragging closes the drawer.
 */
package com.tencent.dreamreader.components.home.slide

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v4.view.ViewPropertyAnimatorUpdateListener
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.tencent.dreamreader.ResourceIds

/**
 * Every method reads the panel as getChildAt(0), and returns early or falls back to normal
 * dispatch when it is absent.
 */
class LeftDrawerContentLayout @JvmOverloads
    constructor(context: Context, attrs: AttributeSet ?= null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    // Used only for isViewUnder hit tests against the panel; the clamp overrides return the base
    // results.
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 0.5f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View?, pointerId: Int): Boolean {
                return child == findViewById<LeftDrawerContentLayout>(ResourceIds.ViewIds.leftDrawer)
                        && findViewById<LeftDrawerContentLayout>(ResourceIds.ViewIds.leftDrawer).getChildAt(0) != null
            }

            override fun clampViewPositionHorizontal(child: View?, left: Int, dx: Int): Int {
                return super.clampViewPositionHorizontal(child, left, dx)
            }

            override fun clampViewPositionVertical(child: View?, top: Int, dy: Int): Int {
                return super.clampViewPositionVertical(child, top, dy)
            }

        })

    // Leftward moves must exceed this to mark closing, and rightward moves must exceed twice this
    // to mark opening.
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    companion object {
        private val DRAWER_WIDTH_RATIO = 0.85f
        private val STATE_IDLE = 0
        private val STATE_DRAGGING = 1
        private val STATE_CLOSING = 2
        private val STATE_OPENING = 3
        private val STATE_SETTLING = 4

        fun getDrawerWidthRatio(): Float = DRAWER_WIDTH_RATIO
        fun getStateIdle(): Int = STATE_IDLE
        fun getStateDragging(): Int = STATE_DRAGGING
        fun getStateClosing(): Int = STATE_CLOSING
        fun getStateOpening(): Int = STATE_OPENING
        fun getStateSettling(): Int = STATE_SETTLING

        /**
         * These helpers are how the inner listener classes update the scrim and the animating and
         * opened flags of a given instance.
         */
        fun updateScrim(instance: LeftDrawerContentLayout) {
            instance.applyScrim()
        }

        fun setAnimating(instance: LeftDrawerContentLayout, animating: Boolean) {
            instance.animating = animating
        }

        fun setOpened(instance: LeftDrawerContentLayout, opened: Boolean) {
            instance.opened = opened
        }
    }

    // Set only when an animation ends: true after an open, false after a close. While it is false,
    // touches pass straight to normal dispatch.
    private var opened = false
    // True from animation start to end; while it is set, dispatchTouchEvent consumes every event
    // and both animate methods return early.
    private var animating = false

    // Coordinates of the last down; the move distances dx and dy are measured from here, not from
    // the previous event.
    private var downX = 0
    private var downY = 0
    // X of the previous move, so each move translates the panel by only the new delta.
    private var lastX = 0
    // Whether the pointer passed touch slop in this gesture; an up outside the panel closes the
    // drawer only when this is false.
    private var dragged = false

    // After every up or cancel this becomes STATE_SETTLING, which isInMotion treats as idle, so a
    // new drag needs a fresh horizontal move past slop.
    private var dragState = STATE_IDLE

    // Shared by both animations; hideOnEnd is switched before each start so the end callback knows
    // whether it closed.
    private val animatorListener = DrawerAnimatorListener(false)
    private val updateListener = DrawerUpdateListener()

    fun closeDrawer() {
        animateClose()
    }

    fun isDrawerOpen(): Boolean {
        return opened
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Re-measures the panel at exactly 85% of this width, keeping the height spec: a 1080 px
        // wide layout gives a 918 px panel.
        val measuredWidth = this.measuredWidth
        val willDragChild: View? = getChildAt(0)
        willDragChild?.measure(View.MeasureSpec.makeMeasureSpec(
                (measuredWidth * getDrawerWidthRatio()).toInt(), View.MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    // Once a drag is active while open, later events are taken from the children.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return opened && isInMotion()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val willDrag = getChildAt(0)
        // Swallows every event, downs included, until the running animation ends.
        if (animating) {
            return true
        }
        if (willDrag == null || ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        if (!opened) {
            return super.dispatchTouchEvent(ev)
        }
        val x = ev.x.toInt()
        val y = ev.y.toInt()

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                lastX = x
                dragged = false
                // A down over the panel goes to it first. Every down, outside the panel or
                // declined by it too, is consumed so the rest of the gesture keeps arriving here.
                if (dragHelper.isViewUnder(willDrag, x, y)) {
                    willDrag.dispatchTouchEvent(ev)
                }
                return true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Ends an active drag by animating to open or closed. The state then becomes
                // STATE_SETTLING whatever it was, and the event continues to the panel hit test
                // below.
                if (dragState != STATE_IDLE) {
                    if (isInMotion()) {
                        settleDrawer()
                    }
                }
                dragState = STATE_SETTLING
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(ev.x - downX)
                val dy = Math.abs(ev.y - downY)
                // During a drag the panel follows the finger by the delta since the last move,
                // clamped to [-width*0.85, 0]. With width 1000 and translation -100, a -30 move
                // gives -130, and a move that would pass -850 stops there.
                if (isInMotion()) {
                    val move = ev.x - lastX
                    willDrag.translationX = Math.min(0f, Math.max(willDrag.translationX + move, -measuredWidth * getDrawerWidthRatio()))
                    // Direction comes from total displacement since the down; within the slop
                    // bands the previous state is kept.
                    if (ev.x - downX < 0 && dx > touchSlop) {
                        dragState = STATE_CLOSING
                    } else if (ev.x - downX > 0 && dx > touchSlop*2){
                        dragState = STATE_OPENING
                    }
                    applyScrim()
                    if (dx > touchSlop || dy > touchSlop) {
                        dragged = true
                    }
                    lastX = x
                    return true
                }
                // This move only switches to dragging; the panel starts moving with the next move,
                // through the branch above.
                if (dx > dy && dx > touchSlop) {
                    dragState = STATE_DRAGGING
                    // Cancel the child's gesture once a horizontal drag starts
                    val event = MotionEvent.obtain(ev)
                    event.action = MotionEvent.ACTION_CANCEL
                    willDrag.dispatchTouchEvent(event)
                    event.recycle()
                }
                if (dx > touchSlop || dy > touchSlop) {
                    dragged = true
                }
                lastX = x
                if (dragState == STATE_DRAGGING) return true
            }
        }
        // Events over the panel are handed to it and its result is returned, so the close-on-tap
        // below runs only for events outside the panel.
        if (dragHelper.isViewUnder(willDrag, x, y)) {
            return willDrag.dispatchTouchEvent(ev)
        }
        // An up or cancel outside the panel closes the drawer if the gesture never passed slop;
        // otherwise dragged is reset for the next gesture.
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            if (!dragged) {
                animateClose()
            } else {
                dragged = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isInMotion(): Boolean {
        return (dragState == STATE_DRAGGING
                || dragState == STATE_CLOSING
                || dragState == STATE_OPENING)
    }

    private fun settleDrawer() {
        if (!isInMotion()) {
            return
        }

        val child = getChildAt(0) ?: return

        // nextRemain is the hidden width plus the unused 15% strip, and closing wins when it
        // exceeds a third of the width. With width 1000, 150 plus the offset must top 333, so a
        // -200 offset (350) closes and a -150 offset (300) reopens. A rightward drag always
        // reopens.
        if (dragState == STATE_DRAGGING || dragState == STATE_CLOSING) {
            val w = measuredWidth
            val nextRemain = w* (1 - getDrawerWidthRatio()) - child.translationX
            if (w > 0) {
                if (nextRemain > w/3) {
                    animateClose()
                } else {
                    animateOpen()
                }
            }
        } else if (dragState == STATE_OPENING) {
            animateOpen()
        }
    }

    private fun animateClose() {
        if (animating) {
            return
        }

        val child = getChildAt(0) ?: return

        // Makes the end callback mark the drawer closed, hide this layout and clear the scrim.
        animatorListener.setHideOnEnd(true)

        // Slides the panel off by its own measured width in a fixed 200 ms.
        ViewCompat.animate(child)
                .translationX(-child.measuredWidth.toFloat())
                .setDuration(200)
                .setListener(animatorListener)
                .setUpdateListener(updateListener)
                .start()
    }

    private fun animateOpen() {
        if (animating) {
            return
        }

        val child = getChildAt(0) ?: return

        // Duration equals the remaining distance in pixels, capped at 200 ms: an offset of -120
        // opens in 120 ms, and -500 in 200 ms.
        val remain = Math.min(-child.translationX, 200f)

        // The end callback then marks the drawer opened and leaves this layout visible.
        animatorListener.setHideOnEnd(false)

        ViewCompat.animate(child)
                .translationX(0f)
                .setDuration(remain.toLong())
                .setListener(animatorListener)
                .setUpdateListener(updateListener)
                .start()
    }

    /** Dims this layout's background according to how far the drawer is open. */
    private fun applyScrim() {
        val willDrag: View? = getChildAt(0)
        willDrag?.let {
            // Opacity falls linearly from 1 when open to 0 at full panel width and is clamped to
            // [0, 1], so alpha peaks at 76 of 255. With width 1000 and offset -425, opacity 0.5
            // gives alpha 38.
            val scrimOpacity = 1 - -it.translationX / (measuredWidth * getDrawerWidthRatio())
            var curValue = if (scrimOpacity < 0) 0f else scrimOpacity
            curValue = if (curValue > 1) 1f else curValue
            setBackgroundColor(Color.argb((curValue * .3 * 255).toInt(), 42, 42, 42))
        }
    }

    // Refreshes the scrim on every animation frame so the dimming tracks the panel.
    inner class DrawerUpdateListener : ViewPropertyAnimatorUpdateListener {
        override fun onAnimationUpdate(view: View?) {
            updateScrim(this@LeftDrawerContentLayout)
        }
    }

    inner class DrawerAnimatorListener(private var hideOnEnd: Boolean) : ViewPropertyAnimatorListener {
        fun setHideOnEnd(hide: Boolean) {
            this.hideOnEnd = hide
        }

        override fun onAnimationCancel(view: View?) { }

        /**
         * Clears animating so touches flow again, then records the open or closed state chosen by
         * hideOnEnd.
         */
        override fun onAnimationEnd(view: View?) {
            setAnimating(this@LeftDrawerContentLayout, false)
            setOpened(this@LeftDrawerContentLayout, !hideOnEnd)
            if (hideOnEnd) {
                visibility = View.GONE
                setBackgroundColor(Color.argb(0, 42, 42, 42))
            }
        }

        /**
         * Marks animating first, so touches are swallowed for the whole animation, and makes this
         * layout visible even if an earlier close hid it.
         */
        override fun onAnimationStart(view: View?) {
            setAnimating(this@LeftDrawerContentLayout, true)
            visibility = View.VISIBLE
        }
    }
}
