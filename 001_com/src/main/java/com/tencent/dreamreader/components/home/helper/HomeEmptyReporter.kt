/*
 * Each call sends one display event for the briefing page, in the page-content module, with action
 * "empty", tagged with the calling activity's simple class name. The companion instance is created
 * lazily on first use.
 */
package com.tencent.dreamreader.components.home.helper

import android.app.Activity
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.DisplayEvent

/**
 * Reports that a home page showed its empty state.
 */
class HomeEmptyReporter {
    companion object {
        val instance by lazy { HomeEmptyReporter() }
    }

    fun report(activity: Activity) {
        BossReporter.getInstance().reportCommon(DisplayEvent(PageEnum.PAGE_BRIEFING, activity.javaClass.simpleName, ModuleEnum.MODULE_PAGE_CONTENT, "empty"))
    }
}
