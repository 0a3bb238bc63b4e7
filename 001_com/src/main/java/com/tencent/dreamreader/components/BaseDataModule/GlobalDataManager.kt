/*
 * Process-wide registry that maps page keys to data managers, creating a manager on first request
 * and reusing it afterwards. loadPageData resolves the manager, caches it and starts its load.
 * getDataModule reads the cached entry and removeDataManager drops it.
 */
package com.tencent.dreamreader.components.BaseDataModule

import android.os.Bundle
import com.tencent.dreamreader.components.ChallengePage.Data.ChallengeListDataModule
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.usercenter.productmgr.data.ProductListDataModule
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.pojo.Item

/**
 * 各页面共用 DataManager 工厂类 & 管理类
 */
class GlobalDataManager private constructor() {
    /**
     * Keyed by page string. loadPageData puts in only non-null managers that accepted the item.
     */
    private val dataManagers = HashMap<String, AbsDataManager<*, *>?>()

    fun loadPageData(page: String?, params: Bundle): Boolean {
        // A null or empty page is rejected here.
        if (page == null || page.isEmpty()) return false
        var dataManager: AbsDataManager<*, *>? = null
        var item: Item? = null
        // A cached manager is reused as it is. Item stays null on this path, so acceptsItem below
        // is asked about null.
        if (dataManagers.containsKey(page)) {
            dataManager = dataManagers[page]
        } else {
            dataManager = DataManagerFactory.instance.findImagePreviewManager(page!!)
            if (dataManager == null) {
                // The cases are checked in order, so a bundle with both key_item and
                // key_channel_id gets a news detail manager. The product and challenge cases
                // depend on the page string rather than on bundle keys, and anything else yields
                // null.
                dataManager = when {
                    params.containsKey("key_item") -> {
                        item = params.getParcelable("key_item") as Item
                        DataManagerFactory.instance.createNewsDetailManager(item!!.article_id) as AbsDataManager<BasePageParams, IVoiceInfo>
                    }
                    params.containsKey("key_item_id") -> {
                        val itemId = params.getString("key_item_id")
                        DataManagerFactory.instance.createNewsDetailManager(itemId) as AbsDataManager<BasePageParams, IVoiceInfo>
                    }
                    params.containsKey("key_channel_id") -> ChannelDataModule()
                    page == "key_product_id" -> ProductListDataModule()
                    page == "key_challenge_list" -> {
                        val articleId = params.getString("news_id")
                        ChallengeListDataModule(articleId)
                    }
                    else -> null
                }
            }
        }
        // The manager is cached under the page only when it accepts the item. With the default
        // acceptsItem, every resolved manager is kept.
        dataManagers.run {
            if (dataManager != null && dataManager.acceptsItem(item))
                set(page!!, dataManager)
        }
        // Returns the result of getData, which is true once the load is queued. Returns false when
        // no manager was found or the manager rejected the item.
        return if (dataManager != null && dataManager.acceptsItem(item) && dataManager.acceptsItem(item))
            dataManager.getData(params) else false
    }

    /**
     * Removes and returns the cached manager for the page. Returns null when none is cached or the
     * page is empty.
     */
    fun removeDataManager(page: String?): AbsDataManager<*, *>? {
        var ret: AbsDataManager<*, *>? = null
        if (!(page != null && page.isEmpty()) && dataManagers.containsKey(page)) {
            ret = dataManagers.remove(page)
        }
        return ret
    }

    /**
     * The manager kept for the page, or null when none is.
     */
    fun getDataModule(page: String?): AbsDataManager<*, *>? = dataManagers[page]

    companion object {
        private const val TAG = "GlobalDataManager"
        fun getInstance(): GlobalDataManager =
            Holder.globalManager

        val detailImagePreviewTag = "page_tag_detail_image_preview"
    }

    private object Holder {
        val globalManager = GlobalDataManager()
    }
}
