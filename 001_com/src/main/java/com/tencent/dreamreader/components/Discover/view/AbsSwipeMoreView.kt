/*
 * A horizontal list that, once scrolled to its right end, can be dragged further left to pull in a
 * "more" view and fire an action on release. Subclasses supply the adapter, an optional item
 * decoration and the action in onSwipeTriggered. Touches are watched in onInterceptTouchEvent:
 * DOWN records the start, MOVE shifts the list by a dampened offset and reports it to the MoreView
 * through SwipeCallback, and UP or CANCEL decides the trigger and restores the list. State for one
 * gesture lives in downX, isSwiping and hasVibrated, and is reset when the gesture ends.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.os.Vibrator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import kotlin.math.abs

abstract class AbsSwipeMoreView<T> @JvmOverloads constructor(context: Context,
                                   attributeSet: AttributeSet? = null,
                                   defStyleInt: Int = 0) : FrameLayout(context, attributeSet, defStyleInt) {

    /**
     * The view lookups are lazy, but their first use is in init after the layout is inflated, so
     * the views already exist.
     */
    private val listView by lazy { findViewById<RecyclerViewEx>(ResourceIds.ViewIds.discoverTopicList) }
    /**
     * getSpecificAdapter runs during init, from the superclass constructor, before any subclass
     * property initializers have run.
     */
    private val adapter by lazy { getSpecificAdapter() }
    private val action: SwipeCallback by lazy { findViewById<MoreView>(ResourceIds.ViewIds.moreTopicView) }

    private var downX = 0f
    private var isSwiping = false
    private var hasVibrated = false
    /**
     * Becomes false once a list with more than one item is set, and nothing sets it back; while it
     * is true, touches are never intercepted.
     */
    private var isSingleItem = true

    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    init {
        LayoutInflater.from(context).inflate(R.layout.ie, this, true)
        getItemDecoration()?.let { listView.addItemDecoration(it) }
        listView.adapter = adapter
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    abstract fun getSpecificAdapter(): HeaderFooterAdapter<T>
    abstract fun onSwipeTriggered()
    abstract fun getItemDecoration(): RecyclerView.ItemDecoration?

    fun setData(list: List<T>) {
        if (list.size > 1) {
            isSingleItem = false
        }
        adapter.setData2(list)
        adapter.notifyDataSetChanged()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (isSingleItem) {
            return super.onInterceptTouchEvent(ev)
        }
        if (ev == null) {
            return super.onInterceptTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                isSwiping = false
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = ev.x - downX
                // A swipe needs a leftward move of at least touchSlop while the list cannot scroll
                // further right; for example, downX 300 and x 240 give deltaX -60, which passes
                // with a slop of 24.
                if (abs(deltaX) >= touchSlop && deltaX <= 0 && !listView.canScrollHorizontally(1)) {
                    isSwiping = true
                    // Freezing the layout keeps the RecyclerView from scrolling its items while
                    // the whole list is shifted.
                    listView.isLayoutFrozen = true

                    parent?.requestDisallowInterceptTouchEvent(true)

                    val dampenedDelta = dampenOffset(deltaX)
                    // The -60 move dampens to 20; past maxMove the list and the MoreView stay at
                    // their last position.
                    if (dampenedDelta <= action.maxMove) {
                        translateList(dampenedDelta)
                        action.onScroll(dampenedDelta)
                    }

                    // hasVibrated limits vibration to one buzz per gesture; it is cleared on UP or
                    // CANCEL.
                    if (!hasVibrated && dampenedDelta > action.threshold) {
                        (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(20L)
                        hasVibrated = true
                    }
                } else {
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return super.onInterceptTouchEvent(ev)
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                val isLeft = ev.x - downX < 0
                // The action fires only when the release is to the left of the start and the
                // dampened distance is past the threshold.
                if (ev.x != 0f && isLeft && dampenOffset(ev.x - downX) > action.threshold) {
                    onSwipeTriggered()
                }
                resetTranslation()
                action.setSlidable(dampenOffset(ev.x - downX) > action.threshold)
                downX = 0f
                hasVibrated = false
                listView.isLayoutFrozen = false

                parent?.requestDisallowInterceptTouchEvent(false)
                // Returning true after a swipe takes the UP away from the children, so a drag does
                // not also count as a tap on a list item.
                return isSwiping
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The sign is dropped, so the result is never negative; for example, -90 gives 30.
     */
    private fun dampenOffset(original: Float): Float = abs(original) / 3

    private fun translateList(offset: Float) {
        // The offset is negated so that the list moves left as the finger moves left.
        listView?.translationX = -offset
    }

    private fun resetTranslation() {
        listView?.translationX = 0f
    }
}
