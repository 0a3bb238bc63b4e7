/*
 * Feeds the favorites list to the voice playlist by merging locally stored favorites with pages
 * fetched from the network. addListener starts both loads and removeListener requests the next
 * page. Every result arrives as a sticky FavorRefreshEvent, which refreshAction handles on the
 * main thread. The handler updates items, page and hasMore, republishes the outcome as a
 * FavorEvent and notifies callbacks, while storage writes run on TaskExecutor.
 */
package com.tencent.dreamreader.components.Favor.modules

import android.os.Bundle
import com.tencent.dreamreader.components.BaseDataModule.AbsDataManager
import com.tencent.dreamreader.components.BaseDataModule.BasePageParams
import com.tencent.dreamreader.components.Favor.FavorManager
import com.tencent.dreamreader.components.Favor.event.FavorEvent
import com.tencent.dreamreader.components.Favor.event.FavorRefreshEvent
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * FavorDataModule
 * 收藏列表的数据模块
 */
class FavorDataModule : AbsDataManager<BasePageParams, Item>() {

  private var subscription: Subscription? = null

  /**
   * Holds the last network page number received (pn), starting at startPage 0. While it stays 0,
   * local favorites may replace the list, and a failure is reported as an error rather than as the
   * end of the list.
   */
  var page: Int = 0
    private set
  private var hasMore = true
  /**
   * getVoices hands out this list directly. Only handleRefresh changes it, and handleRefresh runs
   * on the main thread.
   */
  private val items = ArrayList<Item>()

    /**
     * Exposed to Java as toVoiceInfoOfAny. The cast throws ClassCastException for any IVoiceInfo
     * that is not an Item.
     */
    @JvmName("toVoiceInfoOfAny")
    fun toVoiceInfo(voiceInfo: IVoiceInfo): VoiceInfo? {
        return toVoiceInfo(voiceInfo as Item)
    }

    override fun getVoices(): List<Item> = items

  companion object {
    private val TAG = "FavDataManager"
  }

  private val refreshAction = object : Action1<FavorRefreshEvent> {

    override fun call(event: FavorRefreshEvent) {
      handleRefresh(event)
    }


    private fun handleRefresh(event: FavorRefreshEvent) {
      val itemList = event.items
      when {
          event.type == FavorConstants.Accessor.typeRefresh -> run {
              if (event.source == FavorConstants.Accessor.sourceFavor) {
                  // Local favorites are ignored once a network page has set page. A non-empty
                  // local list is also republished as loaded.
                  if (page == FavorConstants.Accessor.startPage) {
                      if (itemList != null) {
                          val dataList = itemList.items
                          if (dataList != null) {
                              items.clear()
                              items.addAll(dataList)
                              if (dataList.size > 0) {
                                  FavorEvent.postLoaded(rxBus, itemList)
                              }
                          }
                      }
                      notifyCallbacksRefresh()
                  }
              } else if (event.source == FavorConstants.Accessor.sourceCache) {
                  if (itemList != null) {
                      val cacheItems = itemList.items
                      if (cacheItems != null) {
                          items.clear()
                          items.addAll(cacheItems)
                      }
                  }
                  // Unlike the favor branch, cache results are republished and notified even when
                  // the list is null or empty.
                  FavorEvent.postLoaded(rxBus, itemList)
                  notifyCallbacksRefresh()

              } else if (event.source == FavorConstants.Accessor.sourceNetwork) {
                  if (itemList != null) {
                      page = itemList.pn
                  }

                  // 总数大于已加载的条数时还有更多
                  if (itemList != null) {
                      val total = itemList.total?.let {
                          try {
                              Integer.parseInt(it)
                          } catch (e: Exception) {
                              e.printStackTrace()
                              0
                          }
                      } ?: 0
                      // More pages exist while total exceeds pn times cnt_2. For example, total
                      // "25" with pn 2 and cnt_2 10 gives 25 > 20, so true. With pn 3 it gives 25
                      // > 30, so false. A null or unparsable total counts as 0.
                      hasMore = total > itemList.pn * itemList.cnt_2
                  }

                // Page 1 is not applied to items here. The job below replaces the stored favorites
                // with it and then asks FavorManager to load them again.
                val isFirstPage = page == FavorConstants.Accessor.startPage + 1
                if (!isFirstPage) {
                  // Later pages are appended to the in-memory list on the main thread.
                  val moreItems = itemList?.items
                  if (moreItems != null) {
                    items.addAll(moreItems)
                  }
                  FavorEvent.postRefreshed(rxBus, itemList)
                  notifyCallbacksRefresh()
                }

                // The job reads only the event's own list and the captured isFirstPage, never
                // items or page. A null network list becomes an empty list, so a first page
                // without items clears the stored favorites.
                TaskExecutor.execute(object : Job("save-fav-cache") {
                  override fun run() {
                    var refList: ArrayList<Item> = ArrayList()
                    val changedItemList = event.items
                    val changedList = changedItemList?.items
                    if (changedItemList != null && changedList != null) {
                      refList = changedList
                    }

                    if (isFirstPage) {
                      // 刷新直接替换列表
                      FavorManager.getInstance().replaceFavorites(refList)
                      FavorManager.getInstance().loadFavorites(rxBus, FavorConstants.Accessor.sourceNone)
                    } else {
                      // Later pages are appended to the stored favorites.
                      FavorManager.getInstance().addFavorites(refList)
                    }
                  }
                })
              }
          }
          event.type == FavorConstants.Accessor.typeDelete -> run {
              FavorEvent.postCancelled(rxBus)
              notifyError("")
          }
          // The remaining events are network failures. Before any page has loaded they are
          // reported as an error; after one has loaded they are reported as the end of the list.
          page == FavorConstants.Accessor.startPage -> run {
              FavorEvent.postError(rxBus)
              notifyError("")
          }
          else -> run {
              FavorEvent.postEmpty(rxBus)
              notifyError("")
          }
      }
    }
  }

    /**
     * This runs after refreshAction and items are initialised, because property initialisers and
     * init blocks execute in declaration order. Subscribing earlier would pass a null action.
     */
    init {
    subscribe()
    this.page = FavorConstants.Accessor.startPage
  }

  private fun subscribe() {
    // Events are observed on the main thread, so handleRefresh changes items, page and hasMore
    // there. ErrorPrinter only prints stream failures.
    subscription = rxBus.toStickyObservable(FavorRefreshEvent::class.java)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(refreshAction, ErrorPrinter)
  }


  override fun parseParams(bundle: Bundle): BasePageParams {
    pageParams = BasePageParams()
    return pageParams!!
  }


  override fun getAlbum(): String {
    return PageKeys.getFAVOR()
  }

  override fun getId(): String {
    return "collectPage"
  }

  override fun addListener(listener: VoicePlaylist.VoiceListener?) {
    super.addListener(listener)
    // Each added listener starts both loads again: stored favorites on a background job, and
    // network page 1.
    TaskExecutor.execute(object : Job("fav-cache") {
      override fun run() {
        FavorManager.getInstance().loadFavorites(rxBus, FavorConstants.Accessor.pageSize)
      }
    })
    FavorConstants.Accessor.requestLikeList(rxBus, 1)
  }

  override fun removeListener(listener: VoicePlaylist.VoiceListener?) {
    super.removeListener(listener)
    // No page is requested while a refresh is in progress. Otherwise, with page 2 a request for
    // page 3 is sent.
    if (refreshing)
      return
    FavorConstants.Accessor.requestLikeList(rxBus, page + 1)
  }

  override fun getAuthor(): String {
    return "FavorPage"
  }

  override fun getCoverUrl(): String {
    return "FavorPage"
  }

  override fun getSource(): String {
    return "收藏列表"
  }

  override fun acceptsItem(voiceInfo: Item?): Boolean {
    return false
  }

  override fun toVoiceInfo(item: Item): VoiceInfo? {
    return item.ttsOrAbstractVoice
  }


  override fun hasMoreData(): Boolean {
    return hasMore
  }

  override fun toString(): String {
    val sb = StringBuffer()
    sb.append("TabId:" + getAuthor() + ", ")
        .append("ChannelId:" + getCoverUrl() + ", ")
        .append("ChannelName:" + getSource() + ", ")
        .append(super.toString())
    return sb.toString()
  }
}
