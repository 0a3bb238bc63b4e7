/*
 * Runs a channel bar whose tabs are search tables. It keeps its own list of SearchTable and gives
 * the base bar each table's id and name. It hides itself whenever that list is empty. setTableList
 * replaces the list and then calls updateVisibility, which sets this view's visibility before the
 * base class runs its own update. The indicator is never shown, and the selected and normal tabs
 * each use one fixed color.
 */
package com.tencent.dreamreader.components.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.news.utils.view.DimenUtils

class SearchTabBar(context: Context, attrs: AttributeSet) : ChannelBarBase<SearchTable>(context, attrs) {
    private val tableList = ArrayList<SearchTable>()

    init {
        findViewById<View>(ResourceIds.ViewIds.channel_bg).setBackgroundDrawable(context.resources.getDrawable(R.drawable.e6))
        selectedColor = context.resources.getColor(R.color.b_)
        normalColor = context.resources.getColor(R.color.ag)
        indicatorMargin = DimenUtils.dpToPixelSize(0) * 1f
    }

    override fun isIndicatorVisible() = false

    /**
     * Selected and unselected tabs share one text size.
     */
    override fun getTextSize() = DimenUtils.resToPixelSize(R.dimen.`as`) * 1f

    /**
     * Copies the entries into tableList, so later changes to the caller's list do not reach the
     * bar.
     */
    fun setTableList(list: ArrayList<SearchTable>) {
        tableList.clear()
        tableList.addAll(list)
        updateVisibility(false)
    }

    override fun getLayoutResId(): Int {
        return R.layout.g5
    }

    /**
     * Returns the bar's own list, not a copy.
     */
    override fun getChannelList(): ArrayList<SearchTable> {
        return tableList
    }

    /**
     * A null table gives an empty id; getChannelName does the same for names.
     */
    override fun getChannelId(table: SearchTable?): String {
        return table?.tableId ?: ""
    }

    override fun setDebugInfo(info: String?) {
    }

    fun onDestroy() {
    }

    override fun onChannelSelected(index: Int) {
    }

    override fun getChannelName(table: SearchTable?): String {
        return table?.tableName ?: ""
    }

    override fun updateVisibility(isForce: Boolean) {
        setVisibility(if (tableList.isNotEmpty()) View.VISIBLE else View.GONE)
        super.updateVisibility(isForce)
    }

}
