/*
 * Turns vertical list scroll steps into expand or collapse animations of a header search bar and
 * broadcasts them to registered listeners. A scroll listener passes dy to handleScroll, which
 * drops small steps. Positive dy collapses the bar and negative dy expands it. expandState stops
 * an animation from restarting in the direction already taken. Each switch cancels the opposite
 * animator before starting its own.
 */
package com.tencent.dreamreader.components.main

import android.animation.Animator
import android.animation.ValueAnimator
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

/**
 * 列表滑动带动头部搜索框的
 */
class SearchBarAnimHelper {
    companion object {
        /**
         * Created lazily on first use and shared through getInstance.
         */
        private val singleton by lazy { SearchBarAnimHelper() }

        @JvmStatic
        fun getInstance() = singleton
    }

    /**
     * Minimum absolute dy in pixels, read from a dimension resource, below which a scroll step is
     * ignored.
     */
    private val touchSlop = DimenUtils.resToPixelSize(R.dimen.`as`)
    private val listeners = ArrayList<SearchBarAnimListener>()
    val scrollListener: RecyclerView.OnScrollListener = SearchBarScrollListener()

    fun addListener(listener: SearchBarAnimListener) {
        // Duplicates are skipped so each listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: SearchBarAnimListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun dispatchDraggingChanged(state: Int) {
        listeners.forEach {
            it.onDraggingChanged(state)
        }
    }

    fun handleScroll(dy: Int) {
        if (Math.abs(dy) < touchSlop) {
            return
        }
        // With a threshold of 10, dy 30 maps to TOP and collapses, while dy -30 maps to BOTTOM and
        // expands.
        animateForDirection(if (dy > 0) Gravity.TOP else Gravity.BOTTOM)
    }

    private fun animateForDirection(direction: Int) {
        if (direction == Gravity.BOTTOM) {
            expand()
        } else if (direction == Gravity.TOP) {
            collapse()
        }
    }

    private val animatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator?) {
            listeners.forEach {
                it.onAnimationEnd(animation)
            }
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
            listeners.forEach {
                // expand or collapse sets expandState before calling start, so this flag gives the
                // direction that is beginning.
                it.onAnimationStart(animation, expandState)
            }
        }

    }

    /**
     * Both animators report progress on the 0 to 1 scale for 300 ms, each built on first use, and
     * differ only in direction and the expanding flag.
     */
    private val searchBarExpandAnim by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addListener(animatorListener)
            duration = 300
            addUpdateListener {
                this@SearchBarAnimHelper.listeners.forEach { listener ->
                    listener.onSearchBarProgress(it.animatedValue as Float, true)
                }
            }
        }
    }

    private val searchBarCollapseAnim by lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            addListener(animatorListener)
            duration = 300
            addUpdateListener {
                this@SearchBarAnimHelper.listeners.forEach { listener ->
                    listener.onSearchBarProgress(it.animatedValue as Float, false)
                }
            }
        }
    }

    /**
     * Starts true, so the bar counts as expanded and the first qualifying negative dy does
     * nothing.
     */
    private var expandState: Boolean = true
    private fun expand() {
        if (expandState) {
            return
        }
        expandState = true
        // Cancelling the opposite animator first keeps the two from sending progress at the same
        // time.
        searchBarCollapseAnim.cancel()
        searchBarExpandAnim.start()
    }

    private fun collapse() {
        // 如果当前已经折叠，继续折叠。啥都不做
        if (!expandState) {
            return
        }
        expandState = false
        searchBarExpandAnim.cancel()
        searchBarCollapseAnim.start()
    }

}
