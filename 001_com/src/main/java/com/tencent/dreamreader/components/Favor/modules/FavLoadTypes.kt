package com.tencent.dreamreader.components.Favor.modules

/**
 * The load kinds FavActivity tells apart, and the end state of the list.
 */
class FavLoadTypes {
    companion object Type {
        fun refresh(): Int = FavorConstants.typeRefresh

        fun loadMore(): Int = FavorConstants.typeLoadMore

        fun noMore(): Int = FavorConstants.stateEnd
    }
}
