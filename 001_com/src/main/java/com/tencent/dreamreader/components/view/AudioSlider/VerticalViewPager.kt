package com.tencent.dreamreader.components.view.AudioSlider

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * ViewPager that pages vertically: the pages are moved into place by a page transformer, and
 * touches are handed to the horizontal ViewPager with their x and y swapped.
 */
open class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Moves to the page even when it is already the current one, so a page pulled partly away
     * is put back in place.
     */
    fun setCurrentItemAnyway(item: Int, smoothScroll: Boolean) {
        if (item == currentItem) {
            scrollTo(item * (width + pageMargin), 0)
        } else {
            setCurrentItem(item, smoothScroll)
        }
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        if (width > 0 && height > 0) {
            ev.setLocation(ev.y / height * width, ev.x / width * height)
        }
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return false
        }
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // The event goes on to the children, so its own coordinates are put back.
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return false
        }
        return super.onTouchEvent(swapXY(ev))
    }

    private class VerticalPageTransformer : PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Cancels the horizontal slide and moves the page by its height instead.
            page.translationX = page.width * -position
            page.translationY = page.height * position
        }
    }
}
