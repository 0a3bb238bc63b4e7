/*
 * Holds only the nested View callbacks; the page implements them and FavPresenter calls them,
 * passing a FavLoadTypes value as type.
 */
package com.tencent.dreamreader.components.Favor

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems

/**
 * What FavPresenter tells the favourites page (FavActivity).
 */
interface FavContract {
    interface View {
        fun initView()

        fun loadMore()

        fun onAccountInvalid()

        fun onItemsLoaded(items: ChannelListItems?, type: Int, hasMore: Boolean)

        fun onLoadComplete(type: Int)
    }
}
