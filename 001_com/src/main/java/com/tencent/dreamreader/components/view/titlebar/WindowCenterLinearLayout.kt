/*
 * Scrolls its own content after every layout so that the span of its visible children is centred
 * on the root view's width, measured in window coordinates. It then clamps the scroll so the edges
 * of the content do not leave the view.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 滚动到居中显示的LinearLayout
 */

class WindowCenterLinearLayout : LinearLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // 本view在窗口坐标系中的位置
        val location = intArrayOf(0, 0)
        this.getLocationInWindow(location)
        val barLeftPx = location[0]

        // 获取所有可见子view的边界
        val childCount = childCount
        if (childCount == 0) {
            return
        }
        var minLeftPx = Integer.MAX_VALUE
        var maxRightPx = 0
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView.visibility != View.GONE && childView.right > maxRightPx) {
                maxRightPx = childView.right
            }
            if (childView.visibility != View.GONE && childView.left < minLeftPx) {
                minLeftPx = childView.left
            }
        }

        // Example: with the bar at window x 0, children from 100 to 500 and a root width of 400,
        // the centre 300 minus 200 gives a scroll of 100.
        var scrollToPx = barLeftPx + minLeftPx + (maxRightPx - minLeftPx) / 2 - rootView.width / 2
        // 不滚过第一个子view的左边界
        if (scrollToPx > 0 && minLeftPx - scrollToPx < 0) {
            scrollToPx = minLeftPx
        }

        // 不让最后一个子view的右边界超出本view
        if (scrollToPx < 0 && -scrollToPx + maxRightPx > width) {
            scrollToPx = maxRightPx - width
        }
        scrollTo(scrollToPx, 0)
    }

}
