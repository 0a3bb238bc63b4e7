/*
 * Holds the favorites list's numeric codes and paging keys behind read-only getters, and sends the
 * network request for one page of liked products. The request never returns its outcome to the
 * caller. Instead it posts FavorRefreshEvents on the given RxBus, which FavorDataModule subscribes
 * to. Type, source and state codes are plain Ints, so a value's meaning depends on which event
 * field carries it.
 */
package com.tencent.dreamreader.components.Favor.modules

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.components.Favor.event.FavorRefreshEvent
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.event.bus.RxBus
import com.tencent.renews.network.base.command.HttpCode

/**
 * FavorConstants
 * 收藏列表的常量与请求
 */
class FavorConstants {
  companion object Accessor {
    private const val TYPE_REFRESH = 1
    private const val TYPE_LOAD_MORE = 2
    private const val TYPE_DELETE = 3

    /**
     * FavorDataModule passes this value to FavorManager.loadFavorites. The network request's row
     * count uses DEFAULT_PAGE_SIZE instead, which is also 10.
     */
    private const val PAGE_SIZE = 10

    private const val SOURCE_NONE = 0
    private const val SOURCE_FAVOR = 1
    private const val SOURCE_CACHE = 2
    private const val SOURCE_NETWORK = 3

    private const val STATE_FIRST = 1
    private const val STATE_MORE = 2
    private const val STATE_END = 3

    private const val PN_KEY = "pn"
    private const val RN_KEY = "rn"
    private const val DEFAULT_PAGE_SIZE = 10
    /**
     * This is the page number before any network page has arrived. The first requested network
     * page is 1, so FavorDataModule treats page 1 as the first page.
     */
    private const val START_PAGE = 0

    val pageSize: Int
      get() = PAGE_SIZE


    val typeRefresh: Int
      get() = TYPE_REFRESH


    val typeLoadMore: Int
      get() = TYPE_LOAD_MORE


    val typeDelete: Int
      get() = TYPE_DELETE


    val sourceNone: Int
      get() = SOURCE_NONE


    val sourceFavor: Int
      get() = SOURCE_FAVOR


    val sourceCache: Int
      get() = SOURCE_CACHE


    val sourceNetwork: Int
      get() = SOURCE_NETWORK


    val stateFirst: Int
      get() = STATE_FIRST


    val stateMore: Int
      get() = STATE_MORE


    val stateEnd: Int
      get() = STATE_END


    val pnKey: String
      get() = PN_KEY


    val rnKey: String
      get() = RN_KEY


    val defaultPageSize: Int
      get() = DEFAULT_PAGE_SIZE


    val startPage: Int
      get() = START_PAGE


    /**
     * Sends pn as the given page number and rn as 10. Callers pass 1 for a fresh load, or the last
     * received page plus one for the next page.
     */
    fun requestLikeList(rxBus: RxBus, pageNo: Int) {
      RequestFactory.post<ChannelListData>("v1/anchor/like/product/list")
        .responseType(ChannelListData::class.java)
        .param(FavorConstants.Accessor.pnKey, pageNo.toString())
        .param(FavorConstants.Accessor.rnKey, FavorConstants.Accessor.defaultPageSize.toString())
        .extraParam("originPage", "collectPage")
        .callback {
          setOnSuccess {
            if (it != null) {
              LogUploader.logVerbose("FavRequestUtils", "request result:" + it.errorNo)
              // Only errorNo 0 counts as success. Every returned item is marked liked before the
              // page is posted.
              if (it.errorNo == 0) {
                val items = it.data
                if (items != null) {
                  val dataList = items.items
                  if (dataList != null)
                    for (item in dataList) {
                      item.setLike(true)
                    }
                }
                FavorRefreshEvent.postLoaded(rxBus, it.data)
              } else if (LoginConstants.loginTimeout == it.errorNo) {
                FavorRefreshEvent.postEmpty(rxBus)
              } else
                FavorRefreshEvent.postError(rxBus)
            } else
              FavorRefreshEvent.postError(rxBus)
          }
          setOnError { code, msg ->
            if (code == HttpCode.ERROR_NO_CONNECT.getNativeInt())
              TipsToast.getInstance().showTips(msg)
            FavorRefreshEvent.postError(rxBus)
          }
          setOnComplete {
            FavorRefreshEvent.postError(rxBus)
          }
        }
        .execute()
    }
  }
}
