/*
 * Singleton, built through a holder object, that creates the data managers GlobalDataManager
 * resolves for pages.
 */
package com.tencent.dreamreader.components.BaseDataModule

import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.data.ImagePreviewDataModel
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.NewsDetailDataModule
import com.tencent.dreamreader.player.module.IVoiceInfo

class DataManagerFactory private constructor() {
    companion object {
        val instance: DataManagerFactory
            get() = Holder.factory
    }

    private object Holder {
        val factory = DataManagerFactory()
    }

    fun createNewsDetailManager(itemId: String): NewsDetailDataModule? {
        return NewsDetailDataModule()
    }

    /**
     * Returns a new ImagePreviewDataModel only when the id contains detailImagePreviewTag, as
     * "x_page_tag_detail_image_preview" does. Any other id gives null, so the caller goes on to
     * its other cases.
     */
    fun findImagePreviewManager(id: String): AbsDataManager<BasePageParams, IVoiceInfo>? {
        return if (id.contains(GlobalDataManager.detailImagePreviewTag))
            ImagePreviewDataModel() as AbsDataManager<BasePageParams, IVoiceInfo>
        else
            null
    }
}
