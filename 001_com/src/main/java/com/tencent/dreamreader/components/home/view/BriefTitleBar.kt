/*
 * Draws a row of text tabs, a sliding indicator strip under the selected tab and a bottom line,
 * all as children of one FrameLayout. refreshItems rebuilds the children in a fixed order: bottom
 * line (when shown), then indicator, then one TextView per title. Every other method finds a tab
 * by adding that count, startIndex, to the tab's position. setCurrentItem recolours the tabs and
 * stores the indicator position, and onLayout then spreads the tabs across the width and places
 * the indicator and bottom line. Clicks are reported as zero-based tab positions.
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

class BriefTitleBar @JvmOverloads constructor(mContext: Context, attrs:AttributeSet, defStyleAttr:Int = 0): FrameLayout(mContext, attrs, defStyleAttr) {
    var mGap: Int = 0//两个tab之间的空格，单位为px
    /**
     * Titles shown as tabs, one TextView each; setItemList replaces the list by reference and
     * rebuilds, and refreshItems does nothing while it is null.
     */
    private var itemList: ArrayList<String>? = ArrayList()
    val mIndicatorHeight: Int = resources.getDimensionPixelOffset(R.dimen.home_title_bar_indicator_height)
    val mBottomLineHeight: Int = resources.getDimensionPixelOffset(R.dimen.home_title_bar_bottom_line_height)

    private var indicatorView: View? = null
    private var selectedIndex = 0
    /**
     * Indicator position in tab units: the whole part picks the tab and the fraction slides the
     * indicator toward the next one; setCurrentItem always stores a whole number.
     */
    private var positionOffset: Float = 0.toFloat()
    private var onItemClickListener: OnItemClickListener? = null
    private var bottomLine: View? = null

    private val context: Context = mContext
    private val tag = "HomeTitleBar"
    //点击标签时回调其序号（跳过指示条和下边框）
    private val clickListener = View.OnClickListener { view ->
        val startIndex = if (bottomLine != null) 2 else 1
        onItemClickListener?.onItemSelected(indexOfChild(view) - startIndex)
    }

    fun setItemList(typeList:ArrayList<String>) {
        itemList = typeList
        refreshItems()
    }

    protected fun shouldShowBottomLine():Boolean {
        return true
    }

    fun refreshItems() {
        if (itemList == null) {
            return
        }
        // All children are recreated on every call, so earlier tab views, the indicator and the
        // bottom line are replaced.
        removeAllViews()
        val itemCount = itemList!!.size
        indicatorView = View(getContext())
        // With a single tab the indicator has no background, so nothing is drawn under that tab.
        if (itemCount > 1) {
            indicatorView?.setBackgroundResource(R.drawable.shape_rectangle_home_title_bar_current_bg)
        }
        if (this.shouldShowBottomLine()) {
            bottomLine = View(getContext())
            bottomLine?.setBackgroundResource(R.drawable.common_gradient_background)
            // This 4px height is only the initial parameter; onLayout places the bottom line with
            // mBottomLineHeight and the indicator with mIndicatorHeight.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4)
            params.gravity = Gravity.BOTTOM
            this.addView(bottomLine, params)
        }

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4)
        params.gravity = Gravity.BOTTOM
        this.addView(indicatorView, params)

        // Tab i ends up at child index i plus startIndex, which clickListener, setCurrentItem and
        // onLayout all rely on.
        for (itemIndex in 0..(itemCount - 1)) {
            val title = itemList!![itemIndex]
            val tab = createItemView()
            tab.setOnClickListener (clickListener)
            tab.text = title
            // selectedIndex survives a rebuild, so the tab at the previous index is highlighted;
            // if it is past the end, no tab is.
            applyTextColor(tab, itemIndex == selectedIndex)
            this.addView(tab)
        }
    }

    private fun createItemView(): TextView {
        val textView = TextView(context)
        textView.setLayoutParams(ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        textView.setGravity(Gravity.CENTER_VERTICAL)
        textView.setTextAppearance(context, R.style.home_title_bar_text)
        return textView
    }

    /**
     * index is not range-checked: past the end no tab is highlighted and onLayout finds no child
     * for it, so the indicator is not moved.
     */
    fun setCurrentItem(index: Int) {
        selectedIndex = index
        positionOffset = index.toFloat()
        val startIndex = if (bottomLine != null) 2 else 1 //是否有下边框，下边框会占一个view
        // Every child from startIndex is cast to TextView; hidden tabs keep their colour.
        for (i in startIndex..childCount-1) {
            val child = getChildAt(i)
            if(child.visibility != View.GONE) {
                if(selectedIndex == i - startIndex) {
                    applyTextColor(child as TextView, true)
                } else {
                    applyTextColor(child as TextView, false)
                }
            }
        }
        // Only a new layout pass moves the indicator under the new tab.
        requestLayout()
    }

    private fun applyTextColor(tv: TextView, highlighted: Boolean) {
        if (highlighted) {
            tv.setTextColor(resources.getColor(R.color.home_title_bar_text_focus_color))
        } else {
            tv.setTextColor(resources.getColor(R.color.home_title_bar_text_color))
        }
    }

    /**
     * With no visible tab this returns before placing the indicator or the bottom line.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val count = childCount
        var textCount = 0
        var tabWidthSum = 0
        val startIndex = if(bottomLine != null) 2 else 1
        for(i in startIndex..count - 1) {
            val child = getChildAt(i)
            if(child.visibility != View.GONE) {
                val measureWidth = child.measuredWidth
                tabWidthSum += measureWidth
                ++textCount
            }
        }
        if (textCount == 0) {
            return
        }

        var padding = 0
        var superfluousWidth = 0
        var leftOffset = 0
        // Fixed-gap mode applies only when mGap is set and tabs plus gaps fit. Example: width
        // 1000, three 200px tabs, gap 50: superfluousWidth 400, leftOffset (400-100)/2-50 = 100,
        // so tabs land at 150-350, 400-600 and 650-850, centred.
        if (mGap > 0 && measuredWidth - tabWidthSum - mGap * (textCount - 1) > 0) {
            superfluousWidth = measuredWidth - tabWidthSum
            leftOffset = (superfluousWidth - (textCount - 1) * mGap) / 2 - mGap
            padding = mGap
        } else {
            // Otherwise spare width becomes textCount+1 equal gaps, both ends included: width 1000
            // and three 200px tabs give padding 100 and tabs at 100-300, 400-600, 700-900. If the
            // tabs overflow, padding is 0 and they pack from the left.
            superfluousWidth = measuredWidth - tabWidthSum
            padding = superfluousWidth / (textCount + 1)
            if (padding < 0) {
                padding = 0
            }
        }

        //layout标题标签
        for (i in startIndex..count-1) {
            val child = getChildAt(i)
            if(child.visibility != View.GONE) {
                val l = leftOffset + padding
                val measureWidth = child.measuredWidth
                val r = l + measureWidth
                child.layout(l, 0, r, child.measuredHeight)
                leftOffset = r
            }
        }

        //layout指示标识
        val index = positionOffset.toInt()
        // Example: positionOffset 1.25 gives index 1 and percentOffset 0.25.
        val percentOffset = positionOffset - index

        val currentItemView = getChildAt(index + startIndex)
        val nextItemView = getChildAt(index + 1 + startIndex)
        // A near-zero fraction means resting on one tab, so the indicator spans exactly that tab.
        if (Math.abs(percentOffset) < 0.00001) {

            if (currentItemView != null) {
                val nextItemLeft = currentItemView.left
                val nextItemTop = measuredHeight - mIndicatorHeight
                val nextItemRight = currentItemView.right
                val nextItemBottom = measuredHeight - 0
                // Child startIndex-1 is the indicator, directly before the first tab.
                getChildAt(startIndex-1).layout(nextItemLeft, nextItemTop,
                        nextItemRight, nextItemBottom)
            }
        } else if (currentItemView != null && nextItemView != null) {
            // 过渡
            val currentItemLeft = currentItemView.left
            val currentItemWidth = currentItemView.width

            val nextItemLeft = nextItemView.left
            val nextItemWidth = nextItemView.width

            // Left edge and width are interpolated linearly: current tab at 400 width 200, next at
            // 700 width 200, fraction 0.25 give left 475, width 200.
            val newItemLeft = ((currentItemLeft * (1 - percentOffset) + nextItemLeft * percentOffset)).toInt()
            val newItemWidth = ((currentItemWidth * (1 - percentOffset) + nextItemWidth * percentOffset)).toInt()
            getChildAt(startIndex - 1).layout(newItemLeft, measuredHeight - mIndicatorHeight, newItemLeft + newItemWidth, measuredHeight - 0)
        }
        // As child 0, the bottom line is drawn beneath the indicator and tabs.
        if (bottomLine != null) {
            val bottomLineChild = getChildAt(0)
            bottomLineChild.layout(0, measuredHeight - mBottomLineHeight, measuredWidth, measuredHeight)
        }

    }

    public fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    public interface OnItemClickListener {
        fun onItemSelected(itemPosition:Int)
    }
}
