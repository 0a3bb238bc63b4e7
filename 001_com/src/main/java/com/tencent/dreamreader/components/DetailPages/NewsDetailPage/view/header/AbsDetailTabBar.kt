/*
 * Base tab bar for detail pages that styles the channel bar from resources and keeps its own list
 * of tab data, which it also hands back as the channel list. Callers replace the list through
 * setTableList, or subclasses change getTableList directly. Either way, updateVisibility must run
 * afterwards. It hides the bar when there are no tabs, or only one while isSingleItemHidden is
 * true, and then lets the base bar refresh. The selection, data-change and debug hooks are left
 * empty.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.news.utils.view.DimenUtils

abstract class AbsDetailTabBar<D>(context: Context, attrs: AttributeSet) : ChannelBarBase<D>(context, attrs) {

    init {
        // Runs after the ChannelBarBase constructor, so these values replace whatever the base set
        // up; left and right tab padding share one dimension.
        findViewById<View>(ResourceIds.ViewIds.channel_bg).setBackgroundDrawable(context.resources.getDrawable(R.drawable.e_))
        selectedColor = context.resources.getColor(R.color.ba)
        normalColor = context.resources.getColor(R.color.ag)
        tabPaddingLeft = DimenUtils.resToPixelSize(R.dimen.o)
        tabPaddingRight = DimenUtils.resToPixelSize(R.dimen.o)
    }

    override fun isIndicatorVisible() = true

    /**
     * The pixel size is converted to Float because the base expects a float text size.
     */
    override fun getTextSize() = DimenUtils.resToPixelSize(R.dimen.a6) * 1.0f

    /**
     * The base bar sets the side paddings; the top and bottom ones are set here.
     */
    override fun createTabView(isLast: Boolean): TextView = super.createTabView(isLast).apply {
        setPadding(paddingLeft, DimenUtils.resToPixelSize(R.dimen.o), paddingRight, DimenUtils.resToPixelSize(R.dimen.o))
    }

    private val TAG = "AbsDetailTabBar"

    /**
     * Backing list shared with subclasses and returned by getChannelList; it may hold null entries
     * when D is nullable, as in DetailNaviTabBar.
     */
    private val tableList = ArrayList<D>()

    protected fun getTableList() = tableList

    /**
     * Copies the given items instead of keeping the caller's list, so later changes to the
     * argument do not reach the bar.
     */
    fun setTableList(list: ArrayList<D>) {
        tableList.clear()
        tableList.addAll(list)
        updateVisibility(false)
    }

    override fun getChannelList() = tableList

    /**
     * 能否只显示一个tab，默认不行
     */
    open fun isSingleItemHidden() = true

    override fun updateVisibility(isTabScrolled: Boolean) {
        // Example: with isSingleItemHidden true, a one-item list hides the bar and a two-item list
        // shows it; an empty list hides it in every case.
        if (tableList.isEmpty() || (isSingleItemHidden() && tableList.size == 1)) {
            // Visibility is only assigned when it differs from the target value.
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        } else {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        // The base update runs in both branches, even when the bar has just been hidden.
        super.updateVisibility(isTabScrolled)
    }

    override fun getLayoutResId() = R.layout.fw

    override fun onChannelSelected(position: Int) {
    }

    override fun onDataChanged() {
    }

    override fun setDebugInfo(s: String) {
    }
}
