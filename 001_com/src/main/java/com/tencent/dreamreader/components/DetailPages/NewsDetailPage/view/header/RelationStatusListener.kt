/*
 * Callback for the follow button that writes the new relation status into this item's cached
 * article detail. Both a follow and an unfollow success go through the same update.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import com.tencent.dreamreader.common.View.listen.AbsListenBtn
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.NewsDetailCache
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.pojo.Item

class RelationStatusListener(private val item: Item) : AbsListenBtn.ListenCallback {

    override fun onListenSuccess(data: AnchorInfoData) {
        data?.let {
            // relation_status is turned into a string whatever its type, for example 1 becomes
            // "1", the form the header views later parse with toInt.
            data.relation_status.toString()?.let {
                updateRelationStatus(it)
            }
        }
    }

    override fun onCancelSuccess(data: AnchorInfoData) {
        data?.let {
            data.relation_status.toString()?.let {
                updateRelationStatus(it)
            }
        }
    }

    /**
     * 更新缓存详情中的relation_status字段
     */
    private fun updateRelationStatus(relationStatus: String) {
        // The cache is opened by the item's article_id, so only that article's cached detail
        // changes.
        val cache = NewsDetailCache(item.article_id)
        // If no cached content exists, nothing is written.
        cache.getCacheContent()?.let {
            // Only the first voice info gets the new status, the same one the header views read.
            it.getFirstVoiceInfo()?.let {
                it.relation_status = relationStatus
            }
            // The content is saved again even when it has no voice info and nothing changed.
            cache.saveCache(it)
        }
    }

}
