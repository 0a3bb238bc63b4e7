package com.tencent.dreamreader.components.home.report

import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.BossDurationEvent
import com.tencent.dreamreader.components.BossReport.events.DisplayEvent

/**
 * Reports of the briefing page.
 */
class HomeReporter {
    companion object {
        val instance by lazy { HomeReporter() }
    }

    /**
     * The time on the page from startSeconds (epoch seconds) until now, in seconds.
     */
    fun reportDuration(startSeconds: Long) {
        val seconds = System.currentTimeMillis() / 1000 - startSeconds
        BossReporter.getInstance().reportDuration(BossDurationEvent(PageEnum.PAGE_BRIEFING, "",
                BossDurationEvent.TypeEnum.TYPE_EXPOSURE_TIME, seconds.toString(), ""))
    }

    /** The picker's list was seen from its first row (its first scroll came to rest). */
    fun reportFirstExposure() = BossReporter.getInstance().report(DisplayEvent(PageEnum.PAGE_BRIEFING, "", ModuleEnum.MODULE_KEY_WORDS_PANEL, "first"))

    /** The picker's list was seen down to its last row. */
    fun reportLastExposure() = BossReporter.getInstance().report(DisplayEvent(PageEnum.PAGE_BRIEFING, "", ModuleEnum.MODULE_KEY_WORDS_PANEL, "last"))
}
