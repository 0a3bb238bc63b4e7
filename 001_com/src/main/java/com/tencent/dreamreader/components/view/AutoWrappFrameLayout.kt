/*
 * Lays children out left to right and starts a new row when the next child would pass the width,
 * like wrapped text. onMeasure computes a rect for each child, stores it in childRects and sizes
 * the layout to the total height of the rows. onLayout only places children at those stored rects,
 * so it relies on the measure pass that came before it.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

open class AutoWrappFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * This maps each child to its place inside this view and is rebuilt on every measure. Children
     * without an entry are not laid out.
     */
    private val childRects = HashMap<View, Rect>()
    /**
     * This is the tallest child in the row being filled, margins included.
     */
    private var lineHeight = 0
    private var maxLineWidth = 0
    /**
     * This sums the heights of finished rows. The last row and the vertical padding are added
     * after the loop.
     */
    private var contentHeight = 0

    private fun resetLayoutState() {
        contentHeight = 0
        maxLineWidth = 0
        childRects.clear();
        lineHeight = 0;
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        resetLayoutState()
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        var left = paddingLeft
        var top = paddingTop

        for (i in 0 until childCount) {
            val rect = Rect()
            val child = getChildAt(i)
            if (child != null) {
                val params = child.getLayoutParams() as LayoutParams
                val widthForCompute: Int
                val heightForCompute: Int
                if (params != null) {
                    // Fixed sizes are measured exactly. Wrap or match sizes get spec 0, which is
                    // UNSPECIFIED mode with size 0, so the child takes its natural size.
                    widthForCompute = if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT
                            && params.width != ViewGroup.LayoutParams.MATCH_PARENT)
                    {
                        params.width
                    } else {
                        0
                    }

                    heightForCompute = if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT
                            && params.height != ViewGroup.LayoutParams.MATCH_PARENT)
                    {
                        params.height
                    } else {
                        0
                    }

                    val widthMeasureSpecForChild = if (widthForCompute == 0) 0
                    else View.MeasureSpec.makeMeasureSpec(widthForCompute, View.MeasureSpec.EXACTLY)
                    val heightMeasureSpecForChild = if (heightForCompute == 0) 0
                    else View.MeasureSpec.makeMeasureSpec(heightForCompute, View.MeasureSpec.EXACTLY)
                    child.measure(widthMeasureSpecForChild, heightMeasureSpecForChild)

                } else {
                    child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                }

                var childWidth = child.measuredWidth
                var childHeight = child.measuredHeight
                var topMargin = 0
                var leftMargin = 0
                var rightMargin = 0
                if (params != null) {
                    leftMargin = params.leftMargin
                    topMargin = params.topMargin
                    rightMargin = params.rightMargin
                    // Margins count toward both the width used in the wrap test and the row
                    // height.
                    childWidth += (params.leftMargin + params.rightMargin)
                    childHeight += (params.topMargin + params.bottomMargin)
                }

                // Take width 300, no padding or margins, and three children each 120 wide and 40
                // tall. The third child would end at 360, so it starts a new row at top 40, and
                // the content height ends at 80. A first child that is too wide wraps onto a row
                // of height 0, so it stays at the top.
                if (left + childWidth > widthSize) {
                    left = Math.max(0, paddingLeft)
                    top += lineHeight
                    contentHeight += lineHeight
                    lineHeight = childHeight
                } else if (childHeight > lineHeight) {
                    lineHeight = childHeight
                }

                rect.left = left + leftMargin
                rect.top = top + topMargin
                left += childWidth
                // The right edge is clamped to the inner width minus the right margin. The child
                // is then measured again at that width, so an over-wide child is narrowed to fit.
                rect.right = Math.min(rect.left + child.measuredWidth, widthSize - paddingRight - rightMargin)
                child.measure(View.MeasureSpec.makeMeasureSpec(rect.right - rect.left, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(child.measuredHeight, View.MeasureSpec.EXACTLY))
                rect.bottom = rect.top + child.measuredHeight
                childRects[child] = rect
            }
        }
        contentHeight += lineHeight + paddingBottom + paddingTop
        // The height is forced to the computed content height, while the width follows the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY))
        // FrameLayout measures children with its own specs, so restore the sizes of the stored rects.
        for ((child, rect) in childRects) {
            child.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null) {
                val rect = childRects[child]
                if (rect != null) {
                    child.layout(rect.left, rect.top, rect.right, rect.bottom)
                }
            }
        }
    }
}
