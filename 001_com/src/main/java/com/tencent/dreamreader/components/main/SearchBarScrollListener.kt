/*
 * Forwards each RecyclerView scroll step and scroll-state change to the shared helper. Only
 * vertical movement counts, and dragging is reported as 1 while any other state is reported as 0.
 */
package com.tencent.dreamreader.components.main

import android.support.v7.widget.RecyclerView

class SearchBarScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        SearchBarAnimHelper.getInstance().handleScroll(dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        SearchBarAnimHelper.getInstance().dispatchDraggingChanged(if (newState == RecyclerView.SCROLL_STATE_DRAGGING) 1 else 0)
    }
}
