/*
 * Builds a tab bar on ChannelBarBase that keeps its own list of tab items and sets fixed colors,
 * tab paddings and a background in init. setTableList fills the list, then runs updateVisibility.
 * updateVisibility hides the bar or shows it before deferring to the base class. getChannelList
 * and tableList both return that same list object, so the base reads what setTableList stored.
 */
package com.tencent.dreamreader.components.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.news.utils.view.DimenUtils

abstract class AbsCommonTabBar<D : Any>(context: Context,attrs: AttributeSet): ChannelBarBase<D>(context, attrs) {

    private val items: ArrayList<D> = ArrayList()

    protected val tableList: ArrayList<D>
        get() = items

    init {
        findViewById<View>(ResourceIds.ViewIds.channel_bg).setBackgroundDrawable(context.resources.getDrawable(R.drawable.e6))

        selectedColor = context.resources.getColor(R.color.b9)
        normalColor = context.resources.getColor(R.color.f6)
        tabPaddingLeft = DimenUtils.resToPixelSize(R.dimen.o)
        tabPaddingRight = DimenUtils.resToPixelSize(R.dimen.o)

    }

    /**
     * Clears before adding, so a second call replaces the tabs rather than appending.
     */
    fun setTableList(list: List<D>){
        items.clear()
        items.addAll(list)
        updateVisibility(false)
    }

    // Whether the bar is hidden when it holds only one tab
    open val isHideWhenSingle: Boolean
        get() = true

    override fun getChannelList(): ArrayList<D> {
        return items
    }

    override fun onDataChanged() {

    }

    override fun updateVisibility(isDataChanged: Boolean) {
        // An empty list always hides the bar; one item hides it only while isHideWhenSingle is
        // true.
        if ((items.isEmpty()) || (isHideWhenSingle && (items.size == 1))) {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        } else {
            if (getVisibility() != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }

        // Runs in both branches, after visibility is already settled.
        super.updateVisibility(isDataChanged)
    }


    override fun getLayoutResId(): Int {
        return R.layout.fw
    }

    override fun setDebugInfo(info: String) {

    }

    override fun onChannelSelected(position: Int) {

    }
}
