/*
 * Loads further pages of the last discovery column and appends only unseen items to it. The column
 * comes from the model that the bridge exposes. pageNumber and hasMoreData carry state between
 * calls, and every request ends in onLoadFinished or onLoadError on the bridge. A page that adds
 * nothing new is retried on the following page up to two times.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.components.ChannelPage.DataModule.DataLogger
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.gson.GsonFactory

class DiscoverLoadMoreDataManager(val mDiscoverDataMangerBridge: DiscoverDataBridge) {
    private val tag = "DiscoverLoadMoreDataManager"
    /**
     * Page to request next. It starts at 2 and goes up after each non-empty response.
     */
    private var pageNumber:Int = 2
    /**
     * Counts retries of consecutive pages that added no new items. It is reset to 0 when a load
     * finishes after appending.
     */
    private var retryCount:Int = 0
    var hasMoreData:Boolean = true
    fun loadMore() {
        val columnId = getColumnId()
        // With no column that can load more, loading stops at once and the bridge is still told
        // the load finished.
        if (columnId.isEmpty() || columnId.isBlank()){
            hasMoreData = false
            mDiscoverDataMangerBridge.onLoadFinished()
            return
        }

        RequestFactory.get("v1/discovery/list")
                .responseClass(DiscoverChannelListModel::class.java)
                .param("pn", "$pageNumber")
                .cache(true)
                .param("column_id", getColumnId())
                .callback {
                    setOnSuccess { it?.run {
                        if (this is DiscoverChannelListModel && this.valid()) {
                            if (this.data != null) {
                                //计算是否还有更多的数据
                                val hasFetchedData = this.data!!
                                        .pn * this.data!!.cnt_2
                                val totalCount  = try{this.data!!.total?.toInt() ?: 0}catch (e:Exception){ e.printStackTrace() ; 0}
                                hasMoreData = hasFetchedData < totalCount

                            }
                            val newItems = this.data?.items ?: ArrayList()
                            if (newItems.isEmpty()) {
                                hasMoreData = false
                                mDiscoverDataMangerBridge.onLoadFinished()
                                LogUploader.logError(tag, "v1/discovery/list下发出错：" + GsonFactory.getGson().toJson(this))
                                return@setOnSuccess
                            }
                            // The page advances before the append, so a retry asks for the
                            // following page.
                            pageNumber += 1
                            DataLogger.getInstance().logFetchSuccess("广场页", "加载更多", newItems)
                            // If every item was already shown, the next page is requested.
                            // Starting at retryCount 0, that allows two retries, so at most three
                            // requests run before onLoadFinished.
                            if (!appendNewItems(newItems) && retryCount< 2){
                                loadMore()
                                retryCount ++
                            }else {
                                mDiscoverDataMangerBridge.onLoadFinished()
                                retryCount = 0
                            }

                        }
                    } }
                    setOnFailure {
                        mDiscoverDataMangerBridge.onLoadError(it ?: "没有网络连接")
                    }
                }
                .build()
                .execute()
    }

    fun  getColumnId(): String{
        return getCurrentChannelData()?.column_id ?: ""
    }

    /**
     * Only the last column is eligible, and only when its can_refresh_down is "1". Otherwise it
     * returns null, which makes getColumnId empty.
     */
    fun getCurrentChannelData(): DiscoverListData? {
        val channels = mDiscoverDataMangerBridge.getDiscoverModel()?.data?.discovery?.column
        channels ?: return null
        if (channels.isEmpty()) {
            return null
        }
        var currentChannelData = channels.lastOrNull()
        if (currentChannelData?.can_refresh_down != "1") {
            currentChannelData = null
        }
        return currentChannelData
    }
    /**
     * Returns false when there is no eligible column, no article list, or no item that is not
     * already shown.
     */
    private fun appendNewItems(newItems: ArrayList<Item>): Boolean {
        val columnData = getCurrentChannelData()?:return false
        columnData?.article_item ?: return false
        val newData = filterNewItems(columnData.article_item,newItems)
        columnData?.article_item?.addAll(filterNewItems(columnData.article_item,newItems))
        return newData.isNotEmpty()
    }
    /**
     * Keeps newItems in their order and drops any item already in showingItems, using Item
     * equality. Repeats within newItems are all kept.
     */
    fun filterNewItems(showingItems: ArrayList<Item>, newItems: ArrayList<Item>): ArrayList<Item> {
        val currentTime = System.currentTimeMillis()
        val result = ArrayList<Item>()
        for (item in newItems) {
            if (!showingItems.contains(item)) {
                result.add(item)

            }
        }
        return result
    }
}
