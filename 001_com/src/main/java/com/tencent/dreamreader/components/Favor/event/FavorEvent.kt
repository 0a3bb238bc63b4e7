/*
 * Builds the list-state events that FavorDataModule republishes after handling a
 * FavorRefreshEvent. Each event pairs an optional items payload with a type code and a
 * FavorConstants code. postCached posts a plain event on RxBus.getDefault(). Every other poster
 * uses postSticky on the RxBus it is given.
 */
package com.tencent.dreamreader.components.Favor.event

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.Favor.modules.FavorConstants
import com.tencent.news.event.bus.RxBus

/**
 * FavorEvent
 * 收藏列表的状态事件
 */
class FavorEvent(val items: ChannelListItems?,
                 val type: Int,
                 val source: Int) {

  /**
   * The source argument carries a state code. postLoaded sends type 1 with state 1, postRefreshed
   * type 1 with 2, postError type 2 with 1, postEmpty type 2 with 2, postCancelled type 3 with 1,
   * and postCached type 1 with 3.
   */
  companion object Poster {
    fun postCached() {
      RxBus.getDefault().post(FavorEvent(null, FavorConstants.Accessor.typeRefresh, FavorConstants.Accessor.stateEnd))
    }

    fun postLoaded(rxBus: RxBus, items: ChannelListItems?) {
      rxBus.postSticky(FavorEvent(items, FavorConstants.Accessor.typeRefresh, FavorConstants.Accessor.stateFirst))
    }

    fun postRefreshed(rxBus: RxBus, items: ChannelListItems?) {
      rxBus.postSticky(FavorEvent(items, FavorConstants.Accessor.typeRefresh, FavorConstants.Accessor.stateMore))
    }

    fun postError(rxBus: RxBus) {
      rxBus.postSticky(FavorEvent(null, FavorConstants.Accessor.typeLoadMore, FavorConstants.Accessor.stateFirst))
    }

    fun postEmpty(rxBus: RxBus) {
      rxBus.postSticky(FavorEvent(null, FavorConstants.Accessor.typeLoadMore, FavorConstants.Accessor.stateMore))
    }

    fun postCancelled(rxBus: RxBus) {
      rxBus.postSticky(FavorEvent(null, FavorConstants.Accessor.typeDelete, FavorConstants.Accessor.stateFirst))
    }
  }
}
