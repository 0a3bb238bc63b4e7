/*
 * Singleton that reports a display of the article detail page. It also sends a push click event
 * when the page's schemaFrom is "push".
 */
package com.tencent.dreamreader.components.home.report

import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.DisplayEvent
import com.tencent.dreamreader.components.BossReport.events.PushClickEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailParams

class DetailReporter {
    companion object {
        fun getInstance() = DetailReporterHolder.detailReporter
    }

    /**
     * The holder object plus lazy delays creating the single instance until getInstance is first
     * called.
     */
    private object DetailReporterHolder {
        val detailReporter by lazy { DetailReporter() }
    }

    fun reportDetailPage(params: DetailParams?) {
        val displayEvent = DisplayEvent(PageEnum.PAGE_ARTICLE_DETAIL, params?.channelId, ModuleEnum.MODULE_PAGE_CONTENT, params?.articleId)

        @Suppress("SENSELESS_COMPARISON")
        if (params?.schemaFrom?.isBlank() == false) {
            displayEvent.source = params?.schemaFrom

            if (params?.schemaFrom == "push") {
                val pushEvent = PushClickEvent(PageEnum.PAGE_ARTICLE_DETAIL, params?.channelId, ModuleEnum.MODULE_PAGE_CONTENT, params.articleId)
                BossReporter.getInstance().reportPush(pushEvent)
            }
        }
        // The display event is sent on every call, after any push event.
        BossReporter.getInstance().reportCommon(displayEvent)
    }

}
