/*
 * Keeps one shared RankingPageLoader per page type string in a lazily created singleton, so
 * screens asking for the same type reuse its entries and paging state. Each loader starts fetching
 * its first page as soon as it is created.
 */
package com.tencent.dreamreader.components.Ranking.data

class RankingDataManager private constructor(){

    private val loaders = hashMapOf<String, RankingPageLoader>()

    companion object {
        val instance by lazy {
            RankingDataManager()
        }
    }

    /**
     * Replaces any existing "day" and "all" loaders with new ones, so their earlier entries and
     * page numbers are dropped.
     */
    fun preloadDefaults() {
        loaders["day"] = RankingPageLoader("day").apply { loadNextPage() }
        loaders["all"] = RankingPageLoader("all").apply { loadNextPage() }
    }

    fun getOrCreateLoader(pageType: String): RankingPageLoader {
        if (loaders[pageType] == null) {
            loaders[pageType] = RankingPageLoader(pageType).apply { loadNextPage() }
        }
        return loaders[pageType]!!
    }

    fun clearLoaders() {
        loaders.clear()
    }

}
