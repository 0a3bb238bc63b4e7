/*
 * Provides RecyclerView and View helpers. moveToPosition jumps near a far target before smooth
 * scrolling to it, and setThrottledClickListener wraps a click listener in ThrottledClickListener.
 */
package com.tencent.dreamreader.extension

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.common.Utils.ThrottledClickListener

fun RecyclerView.moveToPosition(position: Int) {
    if (position < 0) return
    // Other layout managers are ignored.
    val manager = layoutManager as? LinearLayoutManager ?: return
    val lastVisiblePosition = manager.findLastVisibleItemPosition()
    val firstVisiblePosition = manager.findFirstVisibleItemPosition()
    //距离不小于该值时先跳到目标附近再平滑滚动
    val mPreloadThreshHold = 20
    //需要快速滚动的item个数
    var scrollItemCount = 0
    //需要快速滚动到的对应位置
    var scrollStartPosition = 0
    // A target already on screen matches neither branch, leaving the count at 0, so it is smoothly
    // scrolled.
    when {
        //在屏幕上方
        position < firstVisiblePosition -> {
            // Example: first visible 100 and target 10 give a count of 90 and a jump to 30, then a
            // smooth scroll back to 10.
            scrollStartPosition = Math.max(0, position + mPreloadThreshHold)
            scrollItemCount = firstVisiblePosition - position
        }
        //在屏幕下方
        position > lastVisiblePosition -> {
            //距离底部item个数，超过阈值才快速滚动
            scrollItemCount = position - lastVisiblePosition
            // Example: last visible 50 and target 200 give a count of 150 and a jump to 180.
            scrollStartPosition = position - mPreloadThreshHold
        }
    }
    if (scrollItemCount < mPreloadThreshHold) {
        smoothScrollToPosition(position)
        return
    }
    // The jump is taken only when the start lies strictly between 0 and the last index; otherwise
    // the whole distance is smoothly scrolled.
    if (scrollStartPosition > 0 && scrollStartPosition < adapter.itemCount - 1) {
        runOnWorker {
            scrollToPosition(scrollStartPosition)
            smoothScrollToPosition(position)
        }
    } else {
        smoothScrollToPosition(position)
    }
}


/**
 * interval is handed to ThrottledClickListener as its minimum click interval, 500 by default.
 */
fun View.setThrottledClickListener(listener:View.OnClickListener, interval : Int = 500){
    setOnClickListener( object : ThrottledClickListener() {
        override fun getMinClickInterval() = interval
        override fun onSingleClick(v: View?) {
            listener.onClick(v)
        }
    })
}
