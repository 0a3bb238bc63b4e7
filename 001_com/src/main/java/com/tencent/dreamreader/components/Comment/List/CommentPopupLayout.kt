/*
 * A full-screen overlay that slides a comment list up over a dimming black background and slides
 * it away again. Construction binds the page source and wires listeners, then a posted runnable
 * adds both child views and starts the enter animation. Tapping the background, the list's dismiss
 * callback, or a downward swipe while the list is at its top all run the exit animation. When that
 * animation ends, sticky bus events are cleared, the overlay is removed from its parent and the
 * list is dismissed.
 */
package com.tencent.dreamreader.components.Comment.List

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.dreamreader.components.Comment.utils.RxBusHolder
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.utils.platform.ScreenUtils

/**
 * Comment popup layout
 */
@SuppressLint("ViewConstructor")
internal class CommentPopupLayout(context: Context, val item: Item,
                                         height: Int, pageStatusEx: PageSource?) : FrameLayout(context) {

    private val animDuration = 150L
    /**
     * The list takes 68% of the given height: a height of 1000 gives listHeight 680 and
     * translationOffset 320, the resting translationY that puts the list's bottom edge at that
     * height.
     */
    private val listHeight = (height * 0.68).toInt()
    private val translationOffset: Float = height.toFloat() - listHeight
    private var downY: Float = 0f

    private val bgView: ImageView by lazy {
        ImageView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.BLACK)
        }
    }

    private val commentListView: CommentListView by lazy {
        CommentListView(context, item, pageStatusEx)
                .apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, listHeight)
                    top = ScreenUtils.getScreenHeight()
                    setDismissListener { playExitAnim() }
                }
    }

    private val enterAnim: AnimatorSet by lazy {
        // Fades the background from 0 to 0.4 alpha while the list moves from screen height to
        // translationOffset; both run together for 150 ms.
        val alphaAnimator = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 0.4f)
        val posAnim = ObjectAnimator.ofFloat(commentListView, "translationY", ScreenUtils.getScreenHeight().toFloat(), translationOffset)
        AnimatorSet().apply {
            playTogether(alphaAnimator, posAnim)
            duration = animDuration
        }
    }

    private val exitAnim: AnimatorSet by lazy {
        // Reverses enterAnim; the duration set on the AnimatorSet applies to both animators.
        val alphaAnimator = ObjectAnimator.ofFloat(bgView, "alpha", 0.4f, 0f).setDuration(animDuration)
        val posAnim = ObjectAnimator.ofFloat(commentListView, "translationY", translationOffset, ScreenUtils.getScreenHeight().toFloat())
        AnimatorSet().apply {
            playTogether(alphaAnimator, posAnim)
            duration = animDuration
        }
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Cleared by any upward movement past the touch slop, so a gesture that first went up cannot
     * dismiss even if it ends lower.
     */
    private var canDismiss: Boolean = true

    init {
        PageSource.PageSourceHelper.bindPageSource(this, pageStatusEx)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // setupListeners touches bgView, commentListView and exitAnim, so all three lazy values
        // are created here, before the views are added.
        setupListeners()
        // Deferred to a posted runnable, so the children are added and the enter animation starts
        // only after construction has finished.
        this.post {
            addView(bgView)
            addView(commentListView)
            playEnterAnim()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Events are only observed here; super.dispatchTouchEvent is called for every event, so
        // children still receive all touches.
        ev?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = it.y
                    canDismiss = true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (it.y < downY - touchSlop) {
                        canDismiss = false
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // Dismissal needs a net downward move beyond the slop while the list cannot
                    // scroll up. For example, with a slop of 16, a touch down at 100 and up at 130
                    // dismisses when the list is at its top.
                    if (canDismiss && it.y > downY + touchSlop && !commentListView.canScroll(-1)) {
                        playExitAnim()
                    }
                }

                else -> {

                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    fun playExitAnim() {
        exitAnim.start()
    }

    private fun playEnterAnim() {
        enterAnim.start()
    }

    private fun dismiss() {
        // Sticky events are cleared first so that a later subscriber does not receive those left
        // by this popup.
        RxBusHolder.instance.removeAllStickyEvents()
        (parent as? ViewGroup)?.let {
            it.removeView(this)
        }
        commentListView.dismiss()
    }

    private fun setupListeners() {
        // The no-op listener makes the list consume clicks, so taps on it do not fall through to
        // the background's dismiss handler.
        commentListView.setOnClickListener(EmptyClickListener)

        bgView.setOnClickListener {
            // Cancelling the enter animation first stops both sets from driving the same
            // properties at once.
            enterAnim.cancel()
            playExitAnim()
        }

        exitAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Only the end of the exit animation dismisses; a cancelled exit leaves the
                // overlay in place.
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

        })
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }
}
