/*
 * Bottom bar with three tab items: excellent, random and usercenter. Init inflates the layout into
 * this view and starts with all three deselected. Each select method selects one item, deselects
 * the other two, and sends a click report. The getters expose the items so callers can attach
 * click listeners, and callers decide which select method to invoke.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.home.find.reddot.RedDotManager
import com.tencent.dreamreader.components.view.titlebar.View.HomeRandomTitleBarItemView
import com.tencent.dreamreader.components.view.titlebar.View.HomeTitleBarItemView
import com.tencent.dreamreader.report.boss.BossReportBuilder

open class MainBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // attachToRoot is true, so the layout's children become direct children of this
        // FrameLayout, and findViewById on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.db, this, true)
        findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.excellent).deselect()
        findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.random).deselect()
        findViewById<HomeRandomTitleBarItemView>(ResourceIds.ViewIds.usercenter).deselect()
    }

    //精选按钮
    val excellentBtn: View
        get() {
            return findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.excellent)
        }

    //随机按钮
    val randomBtn: View
        get() {
            return findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.random)
        }

    //用户中心按钮
    val userCenterBtn: View
        get() {
            return findViewById<HomeRandomTitleBarItemView>(ResourceIds.ViewIds.usercenter)
        }

    //选择随机按钮
    fun selectRandomTab() {
        findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.random).select()
        findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.excellent).deselect()
        findViewById<HomeRandomTitleBarItemView>(ResourceIds.ViewIds.usercenter).deselect()
        // The report is sent on every call, including when the random tab was already selected.
        BossReportBuilder(BossClickEvent.TypeEnum.RANDOM_LISTEN_BTN_CLICK.value).send()
    }

    //选择精选页面
    fun selectExcellentTab() {
        findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.excellent).select()
        findViewById<HomeRandomTitleBarItemView>(ResourceIds.ViewIds.usercenter).deselect()
        findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.random).deselect()
        BossReportBuilder(BossClickEvent.TypeEnum.EXCELLENT_TAB_CLICK.value).send()
    }

    //选择探索页面
    fun selectExplorerTab() {
        // The explorer tab is the usercenter item. Selecting it first marks "tab_explorer" read
        // and hides its red dot, then moves the selection.
        RedDotManager.getInstance().markRead("tab_explorer")
        findViewById<HomeRandomTitleBarItemView>(ResourceIds.ViewIds.usercenter).setRedDotVisibility(false)
        findViewById<HomeRandomTitleBarItemView>(ResourceIds.ViewIds.usercenter).select()
        findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.excellent).deselect()
        findViewById<HomeTitleBarItemView>(ResourceIds.ViewIds.random).deselect()
        BossReportBuilder(BossClickEvent.TypeEnum.EXPLORER_TAB_CLICK.value).send()

    }

}
