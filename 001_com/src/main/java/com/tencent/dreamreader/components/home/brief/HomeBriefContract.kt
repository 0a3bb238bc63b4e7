/*
 * Holds the screen side of the briefing: the presenter reports each load outcome to a
 * HomeBriefView, and loaded lists come with the briefing's md5.
 */
package com.tencent.dreamreader.components.home.brief

import com.tencent.dreamreader.pojo.Item

/**
 * What the briefing presenter tells its screen.
 */
interface HomeBriefContract {

    interface HomeBriefView {
        fun onDataLoaded(itemList: ArrayList<Item>, strMd5: String)
        fun onLoadMore()
        fun onNetworkError()
        fun showLoadingState()
        fun scrollToTop()
        fun onEmpty()
    }
}
