/*
 * Fetches autocomplete suggestions for a typed query and delivers them only to the caller that
 * asked last. Earlier results are reused from an in-memory cache keyed by the exact query string.
 * fetchSuggestions cancels the previous request, raises a sequence number, and then either answers
 * from the cache or posts a request whose callback checks that number. One shared instance is
 * created lazily through getInstance.
 */
package com.tencent.dreamreader.components.search.data

import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.renews.network.base.command.RequestCommand

class SearchSugDataManager private constructor() {
    private var pendingRequest: RequestCommand<SearchSugNetData>? = null
    private var resultCallback: ((List<SearchSugData>?) -> Unit)? = null
    private var requestSeq = 0
    private val suggestionCache = HashMap<String, List<SearchSugData>>()

    fun fetchSuggestions(query: String, callback: ((List<SearchSugData>?) -> Unit)?) {
        cancelRequest()
        // For example, a call for "ab" gets seq 1 and a later call for "abc" gets seq 2. A late
        // reply for "ab" still fills the cache, but its callback is dropped because 1 != 2.
        val seq = ++requestSeq
        resultCallback = callback

        // A cache hit answers at once, inside this call. The cache is still written while the
        // remote flag is off; it is only not read.
        if (isSuggestEnabled() && suggestionCache.containsKey(query)) {
            resultCallback?.invoke(suggestionCache[query])
        } else {
            pendingRequest = RequestFactory.post("v1/search/autocomplete")
                .parseAs(SearchSugNetData::class.java)
                .setBooleanOption(true)
                .setJsonBody(mapOf("query" to query))
                .setCallback {
                    onSuccess {
                        if (it != null && it.errno == "0" && it.data != null) {
                            // keep at most 10 suggestions; only non-empty results are cached
                            val items = it.data.take(10)
                            items.takeIf { it.isNotEmpty() }?.let { suggestionCache[query] = it }
                            if (seq == requestSeq) resultCallback?.invoke(items)
                        } else {
                            if (seq == requestSeq) resultCallback?.invoke(null)
                        }
                    }
                    onError { _, _ ->
                        if (seq == requestSeq) resultCallback?.invoke(null)
                    }
                }.build()
        }
    }

    fun cancelRequest() {
        pendingRequest?.cancel()
        pendingRequest = null
        // With the callback nulled, even a reply whose sequence still matches reaches no one after
        // a cancel.
        resultCallback = null
    }

    fun clearCache() {
        suggestionCache.clear()
    }

    private fun isSuggestEnabled(): Boolean = RemoteConfigHelper.getInstance().isSugCacheEnabled()

    companion object {
        private val instanceLazy = lazy { SearchSugDataManager() }

        fun getInstance(): SearchSugDataManager = instanceLazy.value
    }
}
