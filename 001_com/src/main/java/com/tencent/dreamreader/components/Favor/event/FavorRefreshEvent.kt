/*
 * Defines the load-result events that the favorites loaders post and FavorDataModule consumes.
 * Each event tags its items payload with where it came from and what kind of result it is. Its
 * constructor takes source before type, the reverse order of FavorEvent.
 */
package com.tencent.dreamreader.components.Favor.event

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.Favor.modules.FavorConstants
import com.tencent.news.event.bus.RxBus

/**
 * FavorRefreshEvent
 * 收藏数据的加载结果事件
 */
class FavorRefreshEvent(val items: ChannelListItems?,
                        val source: Int,
                        val type: Int) {
  /**
   * Network results use sourceNetwork (3), with type 1 for data, 2 for failure and 3 for a login
   * timeout. Local favorites use source 1 and cache refreshes use source 2, both with type 1.
   */
  companion object Poster {
    fun postLoaded(rxBus: RxBus, items: ChannelListItems?) {
      rxBus.postSticky(FavorRefreshEvent(items, FavorConstants.Accessor.sourceNetwork, FavorConstants.Accessor.typeRefresh))
    }

    fun postError(rxBus: RxBus) {
      rxBus.postSticky(FavorRefreshEvent(null, FavorConstants.Accessor.sourceNetwork, FavorConstants.Accessor.typeLoadMore))
    }

    fun postEmpty(rxBus: RxBus) {
      rxBus.postSticky(FavorRefreshEvent(null, FavorConstants.Accessor.sourceNetwork, FavorConstants.Accessor.typeDelete))
    }

    fun postRefreshed(rxBus: RxBus, items: ChannelListItems?) {
      rxBus.postSticky(FavorRefreshEvent(items, FavorConstants.Accessor.sourceFavor, FavorConstants.Accessor.typeRefresh))
    }

    fun postUpdated(rxBus: RxBus, items: ChannelListItems?) {
      rxBus.postSticky(FavorRefreshEvent(items, FavorConstants.Accessor.sourceCache, FavorConstants.Accessor.typeRefresh))
    }
  }
}
