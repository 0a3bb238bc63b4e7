/*
 * Makes smooth scrolls align the target item with the start edge, the top for a vertical list, on
 * either axis. A plain LinearSmoothScroller would only scroll far enough to bring the item into
 * view.
 */
package com.tencent.dreamreader.components.FloatList.ListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class TopSnapLayoutManager : LinearLayoutManager {
    @JvmOverloads
    constructor(context: Context?, attributes: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attributes, defStyleAttr, defStyleRes)

    /**
     * An inner class is used so it can be built inside smoothScrollToPosition.
     */
    inner class SnapScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * Each call builds a new scroller aimed at the given position and hands it to
     * startSmoothScroll; the state argument is not used.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = SnapScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
