/*
 * Fetches further pages of an article's voice list and posts each outcome on the given RxBus as a
 * type-1 ChallengeLoadResult. Because pageNo starts at 1 and is incremented first, the first
 * request asks for page 2.
 */
package com.tencent.dreamreader.components.ChallengePage.Data

import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.event.bus.RxBus

class VoiceListLoader(private val article_id: String, val rxBus: RxBus) {
    private var pageNo: Int = 1
    private var loading = false


    fun loadNextPage() {
        // Calls made while a request is in flight are dropped, not queued.
        if (loading) return
        // Incremented before the request and rolled back on failure, so the next call asks for
        // the same page again.
        pageNo++
        loading = true
        RequestFactory.get("v1/article/voice/lists")
                .param("article_id", article_id)
                .param("pn", "$pageNo")
                .parseAs(ArticleVoiceListNetData::class.java)
                .putExtra("originPage", "challengeList")
                .callback {
                    onSuccess {
                        loading = false
                        rxBus.post(ChallengeLoadResult(1, voiceListData = it))
                    }
                    onFailure {
                        pageNo--
                        loading = false
                        // A failure posts a result with null voiceListData.
                        rxBus.post(ChallengeLoadResult(1))
                    }
                }.execute()
    }
}
