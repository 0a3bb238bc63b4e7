/*
 * Builds an ImageManager from the current values of the data provider's image map.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

internal class DetailManagerImgMgr(private val o: NewsDetailDataManager)
    : () -> ImageManager {
    override fun invoke(): ImageManager {
        return ImageManager(o.dataProvider.imageMap.values)
    }
}
