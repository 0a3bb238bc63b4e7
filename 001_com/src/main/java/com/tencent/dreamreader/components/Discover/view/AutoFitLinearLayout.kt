/*
 * Lays out children along the orientation with equal gaps, so that they fill the layout's length.
 * If their natural lengths add up to more than the available length, they are instead packed
 * without gaps and scaled down with their aspect ratios kept. The layout's own cross-axis layout
 * param is then set to the largest scaled side. onLayout drives layoutChildren, which chooses
 * between setChildrenPadding and scaleChildren; both place children through layoutChild, which
 * centers each child across the axis with centerOffset. Each child is measured with measure(0, 0),
 * which is an UNSPECIFIED spec, so its natural size is used.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import kotlin.math.max

/**
 * 这个类的功能就是通过动态调整每一个子元素的位置来实现沿排列方向等间隔的排列
 */
class AutoFitLinearLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * The gravity is picked from the orientation that the LinearLayout constructor read from the
     * XML attributes; the children's positions come from the custom layout code below.
     */
    init {
        val gravity = if (orientation == LinearLayout.HORIZONTAL) Gravity.CENTER_VERTICAL else Gravity.CENTER_HORIZONTAL
        setGravity(gravity)
    }

    /**
     * These are cached by layoutChildren and read by centerOffset, so centering is correct only
     * after layoutChildren has set them for the current pass.
     */
    private var layoutWidth = 0
    private var layoutHeight = 0

    /**
     * LinearLayout's own child placement is skipped entirely; child coordinates are local and
     * start at 0.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChildren(l, t, r, b)
    }


    private fun layoutChildren(l: Int, t: Int, r: Int, b: Int) {
        layoutWidth = r - l
        layoutHeight = b - t
        val count = childCount
        val specifiedLen = if (orientation == LinearLayout.HORIZONTAL) {
            layoutWidth
        } else {
            layoutHeight
        }

        var totalChildLen = 0
        for (i in 0 until count) {
            // 第一次遍历视图时，不带任何约束测量一遍，
            // 此时获得了子视图在非特殊效果下的长度
            getChildAt(i).measure(0, 0)
            totalChildLen += if (orientation == LinearLayout.HORIZONTAL) {
                getChildAt(i).measuredWidth
            } else {
                getChildAt(i).measuredHeight
            }
        }

        // 只有一个子视图时没有间隔，避免除以 0
        val gapCount = if (childCount <= 1) 1 else childCount - 1
        // For a width of 300 and three 60-wide children, the total is 180 and there are 2 gaps,
        // giving a padding of 60; integer division drops any remainder, which is left at the end.
        val padding = (specifiedLen - totalChildLen) / gapCount

        // The padding is negative only when the children's natural lengths exceed the available
        // length.
        if (padding >= 0)
            setChildrenPadding(padding)
        else {
            //若出现子视图计算总长度已超过视图长度，则按比例缩放子视图
            setChildrenPadding(0)
            scaleChildren(specifiedLen, totalChildLen)
        }
    }

    private fun scaleChildren(specifiedLen: Int, totalChildLen: Int) {

        // Here the scale is below 1; for example, a length of 200 and children totalling 250 give
        // 0.8.
        val scale = specifiedLen / totalChildLen.toFloat()

        var maxSide = 0
        var curLeft = 0

        for (i in 0 until childCount) {

            val child = getChildAt(i)
            child.measure(0, 0)

            // 宽或高为 0 时按 1 计算
            val childWidth = if (child.measuredWidth == 0) 1.0f else child.measuredWidth.toFloat()
            val childHeight = if (child.measuredHeight == 0) 1.0f else child.measuredHeight.toFloat()
            // The ratio keeps each child's aspect ratio; a zero side is replaced by 1, which
            // avoids dividing by zero.
            val h2wRatio = childHeight / childWidth

            if (orientation == LinearLayout.HORIZONTAL) {
                // With a scale of 0.8, a 100x50 child becomes 80 wide and 40 high.
                val childLen = childWidth * scale
                val sideLen = h2wRatio * childLen
                layoutChild(child, curLeft, childLen.toInt(), sideLen.toInt())
                // Scaled children are placed end to end with no gaps; truncating to Int can leave
                // a few pixels unused.
                curLeft += childLen.toInt()
                if (sideLen > maxSide) {
                    maxSide = sideLen.toInt()
                }
            } else {
                val childLen = childHeight * scale
                // In vertical mode the scaled height is divided by the ratio to get the width.
                val sideLen = childLen / h2wRatio
                layoutChild(child, curLeft, sideLen.toInt(), childLen.toInt())
                curLeft += childLen.toInt()
                if (sideLen > maxSide) {
                    maxSide = sideLen.toInt()
                }
            }
        }

        val oldSide = if (orientation == LinearLayout.HORIZONTAL) layoutParams.height else layoutParams.width
        if (orientation == LinearLayout.HORIZONTAL) {
            layoutParams.height = maxSide
        } else {
            layoutParams.width = maxSide
        }

        // Layout is requested only when the side has changed, so the layout stops repeating once
        // the size settles.
        if (maxSide != oldSide) requestLayout()
    }

    private fun setChildrenPadding(padding: Int) {
        if (childCount == 0) {
            return
        }
        if (childCount == 1) {
            // A single child is placed at the start of the main axis, and the padding is not
            // applied.
            layoutChild(getChildAt(0), 0, -1, -1)
        } else {
            var curLeft = 0
            for (i in 0 until childCount) {
                layoutChild(getChildAt(i), curLeft, -1, -1)
                curLeft += if (orientation == LinearLayout.HORIZONTAL) {
                    getChildAt(i).measuredWidth + padding
                } else {
                    getChildAt(i).measuredHeight + padding
                }
            }
        }
    }

    /**
     * A width or height of -1 means that the child's measured size is used; startPos is the offset
     * along the main axis.
     */
    private fun layoutChild(v: View, startPos: Int, width: Int, height: Int) {
        v.measure(0, 0)

        var mLeft = 0
        var mTop = 0
        var mRight = 0
        var mBottom = 0

        val measuredWidth = if (width == -1) v.measuredWidth else width
        val measuredHeight = if (height == -1) v.measuredHeight else height

        if (orientation == LinearLayout.HORIZONTAL) {
            mLeft = startPos
            mTop = centerOffset(v)
            mRight = mLeft + measuredWidth
            mBottom = mTop + measuredHeight
        } else {
            mLeft = centerOffset(v)
            mTop = startPos
            mRight = mLeft + measuredWidth
            mBottom = mTop + measuredHeight
        }

        v.layout(mLeft, mTop, mRight, mBottom)

    }

    private fun centerOffset(v: View): Int {
        v.measure(0, 0)
        return if (orientation == LinearLayout.HORIZONTAL) {
            // The child is centered across the axis: a layout height of 100 and a child height of
            // 40 give 30, and a child larger than the layout gets 0.
            max(0, layoutHeight - v.measuredHeight) / 2
        } else {
            max(0, layoutWidth - v.measuredWidth) / 2
        }
    }
}
