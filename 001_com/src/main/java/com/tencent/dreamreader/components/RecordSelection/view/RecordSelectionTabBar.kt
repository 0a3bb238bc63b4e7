/*
 * Tab bar for the record-selection tabs, built on a generic channel bar that reads its tabs, ids
 * and display names through the overridden getters. setTableList copies the supplied tabs into its
 * own list and then recomputes visibility. The bar starts hidden and stays hidden until at least
 * two tabs are set.
 */
package com.tencent.dreamreader.components.RecordSelection.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionTabItemModel
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.news.utils.view.DimenUtils

class RecordSelectionTabBar(context:Context, attrs :AttributeSet)
    :ChannelBarBase<RecordSelectionTabItemModel>(context, attrs) {
    /**
     * getChannelList returns this list itself, not a copy. Because setTableList copies into it,
     * later changes to the caller's list leave the tabs unchanged.
     */
    private val tabList = ArrayList<RecordSelectionTabItemModel>()
    init {
        findViewById<View>(ViewIds.channel_bg).setBackgroundDrawable(context.resources.getDrawable(R.drawable.e6))
        selectedColor = context.resources.getColor(R.color.b_)
        normalColor = context.resources.getColor(R.color.ag)
        tabPaddingLeft = DimenUtils.resToPixelSize(R.dimen.a6)
        tabPaddingRight = DimenUtils.resToPixelSize(R.dimen.a6)
        scaleSelected = false
        if(visibility != GONE){
            visibility = GONE
        }
    }

    fun setTableList(list:ArrayList<RecordSelectionTabItemModel>){
        tabList.clear()
        tabList.addAll(list)
        updateVisibility(false)
    }

    override fun setDebugInfo(info: String) {
    }

    fun onReset() {
    }

    override fun getLayoutResId(): Int = R.layout.fw

    override fun getChannelList(): ArrayList<RecordSelectionTabItemModel> {
        return tabList
    }

    override fun getChannelId(model: RecordSelectionTabItemModel?): String {
        // A null model or a null id gives an empty id.
        return model?.id?:""
    }

    override fun getChannelName(model: RecordSelectionTabItemModel?): String {
        // Names pass through ellipsize with a limit of 5. A null model, a null name or a null
        // result becomes an empty string.
        return ellipsize(model?.name?:"", 5)?:""
    }

    override fun isIndicatorVisible() = false

    override fun onChannelSelected(idx: Int) {
    }

    override fun updateVisibility(lateSetVisibility: Boolean) {
        // For example, an empty list or one tab gives GONE, and three tabs give VISIBLE. After
        // that, the base class handling still runs.
        if(tabList.isNullOrEmpty()||tabList.size==1){
            if (visibility != View.GONE) { // visibility不一致时才设置
                setVisibility(View.GONE)
            }
        }else{
            if (visibility != View.VISIBLE) {
                setVisibility(View.VISIBLE)
            }
        }
        super.updateVisibility(lateSetVisibility)
    }

}
