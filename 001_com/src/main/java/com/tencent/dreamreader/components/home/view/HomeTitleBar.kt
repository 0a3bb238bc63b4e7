/*
 * A horizontal tab strip that shows one label per title string and slides an underline indicator
 * between the labels as a pager scrolls. setItemList rebuilds the children in a fixed order: the
 * bottom line when present, then the indicator, then the labels. setCurrentItem, onLayout and
 * onItemViewClick all rely on that order through beginIndex. onPageScrolled stores a fractional
 * position and snaps the highlight when the position is close to a whole page. onLayout then
 * spaces the labels and blends the indicator's bounds between the two labels nearest that
 * position.
 */
package com.tencent.dreamreader.components.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R

class HomeTitleBar @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    private val TAG = "HomeTitleBar"
    /**
     * The caller's list is stored as it is. populateItems does nothing while this is null.
     */
    private var itemList: ArrayList<String>? = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * 当前page的position
     */
    private var currentItem: Int = 0
    /**
     * This is a fractional page position: 1.3 means 30% of the way from item 1 to item 2. onLayout
     * places the indicator from it.
     */
    private var currentPosition: Float = 0.toFloat()
    /**
     * item之间的间隔，默认为0，将自动均分整个title bar的宽度
     */
    var mGap: Int = 0
    /**
     * indicator标志高度
     */
    val mIndicatorHeight: Int = resources.getDimensionPixelOffset(R.dimen.home_title_bar_indicator_height)
    val mBottomLineHeight: Int = resources.getDimensionPixelOffset(R.dimen.home_title_bar_bottom_line_height)

    private var indicatorView: View? = null
    private var bottomLineView: View? = null

    /**
     * One listener instance is shared by every label.
     */
    private val itemClickListener = TitleItemClickListener(this)

    /**
     * This always returns true, so populateItems always adds the bottom line and beginIndex is 2.
     */
    protected fun hasBottomLine(): Boolean {
        return true
    }

    fun setItemList(typeList: ArrayList<String>) {
        itemList = typeList
        populateItems()
    }

    fun populateItems() {
        if (itemList == null) {
            return
        }
        val size = itemList?.size ?: return
        // This drops every old child, so each call rebuilds the whole strip from itemList.
        removeAllViews()

        indicatorView = View(getContext())
        // With a single item the indicator gets no background, so it is laid out but draws
        // nothing.
        if (size > 1) {
            indicatorView?.setBackgroundResource(R.drawable.shape_rectangle_home_title_bar_current_bg)
        }

        if (hasBottomLine()) {
            bottomLineView = View(getContext())
            bottomLineView?.setBackgroundResource(R.drawable.common_gradient_background)
            // The 4 px height only applies until onLayout, which resets the bounds using
            // mBottomLineHeight.
            val bottomLineLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 4)
            bottomLineLp.gravity = Gravity.BOTTOM
            addView(bottomLineView, bottomLineLp)
        }

        val indicatorLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 4)
        indicatorLp.gravity = Gravity.BOTTOM
        // The indicator is added after the bottom line, so it always sits at child index
        // beginIndex - 1.
        addView(indicatorView, indicatorLp)

        for (i in 0..size - 1) {
            val item = itemList?.get(i) ?: continue
            var tv = createItemView()
            tv.setOnClickListener(itemClickListener)
            tv.text = item
            // Labels are coloured from currentItem, so a position set before setItemList survives
            // the rebuild.
            if (i == currentItem) {
                updateItemColor(tv, true)
            } else {
                updateItemColor(tv, false)
            }
            addView(tv)
        }
    }

    private fun createItemView() : TextView {
        val tv = TextView(mContext)
        val itemLp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tv.setLayoutParams(itemLp)
        tv.setGravity(Gravity.CENTER_VERTICAL)
        tv.setTextAppearance(mContext, R.style.home_title_bar_text)
        return tv
    }

    fun setCurrentItem(position: Int) {
        currentItem = position
        // Resetting to a whole number makes onLayout snap the indicator exactly onto the selected
        // label.
        currentPosition = currentItem.toFloat()

        val beginIndex = if (bottomLineView != null) 2 else 1
        val endIndex = childCount - 1

        for (i in beginIndex..endIndex) {
            val child = getChildAt(i)

            // GONE labels are skipped but still counted, so item k stays child k + beginIndex. A
            // position out of range leaves every label unfocused.
            if (child.visibility != View.GONE) {
                if (currentItem == i - beginIndex) {
                    updateItemColor(child as TextView, true)
                } else {
                    updateItemColor(child as TextView, false)
                }
            }
        }
        requestLayout()
    }

    private fun updateItemColor(tv: TextView, isCurrent: Boolean) {
        if (isCurrent) {
            tv.setTextColor(resources.getColor(R.color.home_title_bar_text_focus_color))
        } else {
            tv.setTextColor(resources.getColor(R.color.home_title_bar_text_color))
        }
    }

    /**
     * Example: position 2 with offset 0.995 gives 2.995. That rounds to 3 and is within 0.01, so
     * setCurrentItem(3) runs. An offset of 0.5 only triggers a relayout.
     */
    fun onPageScrolled(position: Int, positionOffset: Float) {
        currentPosition = position + positionOffset

        if (Math.abs(currentPosition - Math.round(currentPosition)) < 0.01) {
            setCurrentItem(Math.round(currentPosition))
        }

        // Without this call the indicator would not follow a scroll that does not snap.
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val childCount = childCount
        val beginIndex = if (bottomLineView != null) 2 else 1
        val endIndex = childCount - 1
        var sum = 0
        var realCount = 0
        // item之间实际使用的间隔
        var spaceUsed = 0
        var spaceFix = 0

        if (beginIndex <= endIndex) {
            for (i in beginIndex..endIndex) {
                val child = getChildAt(i)

                if (child.visibility != View.GONE) {
                    sum += child.measuredWidth
                    realCount += 1
                }
            }
        }

        if (realCount == 0) {// 没有item
            return
        }

        // Fixed-gap example: width 400, label widths summing to 200, 3 labels, gap 20. The spare
        // room is 400 - 200 - 40 = 160, so spaceFix is 160/2 - 20 = 60. The first label starts at
        // 80 and the last ends at 320, leaving equal 80 px margins.
        if (mGap > 0 && measuredWidth - sum - mGap * (realCount - 1) > 0) {
            // 左右两边留一半的空余
            spaceUsed = mGap
            spaceFix = (measuredWidth - sum - spaceUsed * (realCount - 1)) / 2 - mGap
        } else {
            // Even-split example: (400 - 200) / 4 = 50, used for both margins and both gaps.
            spaceUsed = (measuredWidth - sum) / (realCount + 1)

            if (spaceUsed < 0) {
                // When the labels are wider than the bar, they are packed from x = 0 and may run
                // past the right edge.
                spaceUsed = 0
            }
        }

        var childLeft = spaceFix
        for (i in beginIndex..endIndex) {
            val child = getChildAt(i)

            if (child.visibility == View.GONE) {
                continue
            }

            val cTop = 0
            val cLeft = childLeft + spaceUsed
            val cRight = cLeft + child.measuredWidth
            val cBottom = child.measuredHeight

            child.layout(cLeft, cTop, cRight, cBottom)
            childLeft += child.measuredWidth + spaceUsed
        }

        // Example: 1.25 gives leftIndex 1 and fraction 0.25. The indicator's left edge becomes
        // 0.75 × left of item 1 + 0.25 × left of item 2, and its width is blended the same way.
        val leftIndex = currentPosition.toInt()
        val offsetFraction = currentPosition - leftIndex
        val leftView = getChildAt(leftIndex + beginIndex)
        // getChildAt returns null for an index past the last child, so on the last item only the
        // whole-number branch can move the indicator.
        val rightView = getChildAt(leftIndex + 1 + beginIndex)

        if (Math.abs(offsetFraction) < 0.00001) {
            if (leftView != null) {
                getChildAt(beginIndex - 1).layout(leftView.left, measuredHeight - mIndicatorHeight, leftView.right, measuredHeight)
            }
        } else if (leftView != null && rightView != null) {
            val l = (leftView.left * (1 - offsetFraction) + rightView.left * offsetFraction).toInt()
            val width = (leftView.width * (1 - offsetFraction) + rightView.width * offsetFraction).toInt()
            getChildAt(beginIndex - 1).layout(l, measuredHeight - mIndicatorHeight, l + width, measuredHeight)
        }

        if (bottomLineView != null) {
            // The bottom line spans the full width, with a height of mBottomLineHeight along the
            // bottom edge.
            getChildAt(0).layout(0, measuredHeight - mBottomLineHeight, measuredWidth, measuredHeight)
        }
    }

    /**
     * Item k is child k + beginIndex, as in setCurrentItem.
     */
    internal fun onItemViewClick(view: View) {
        val beginIndex = if (bottomLineView != null) 2 else 1
        onItemClickListener?.onItemClick(indexOfChild(view) - beginIndex)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }


    /**
     * The position is the label's index in the list given to setItemList.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
