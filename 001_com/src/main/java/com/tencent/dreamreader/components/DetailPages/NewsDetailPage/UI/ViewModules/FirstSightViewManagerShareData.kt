/*
 * Assembles share data from the detail manager's news detail and page item: description, image
 * URLs plus the shortcut, article id, page URL and title. Other than the image list, missing or
 * empty sources leave a field untouched.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import com.tencent.dreamreader.components.ShareDialog.entity.ShareData

internal class FirstSightViewManagerShareData(private val o: FirstSightViewManager)
    : () -> ShareData {
    override fun invoke(): ShareData {
        val shareData = ShareData()
        val simpleNewsDetail = o.detailManager?.simpleNewsDetail
        val item = o.detailManager?.pageData?.item
        // The long summary is used only when the short one is null or empty; if both are,
        // description stays unset.
        if (simpleNewsDetail?.short_summary?.isEmpty() == false) {
            shareData.description = simpleNewsDetail.short_summary!!
        } else {
            if (simpleNewsDetail?.long_summary?.isEmpty() == false) {
                shareData.description = simpleNewsDetail.long_summary!!
            }
        }

        // This is null when any link in the chain is null; a usable shortcut below then starts a
        // new list.
        shareData.imageUrls = o.detailManager?.dataProvider?.imageMap?.values?.toMutableList()

        val shortcut = simpleNewsDetail?.shortcut
        if (shortcut != null && shortcut.trim().isNotEmpty()) {
            if (shareData.imageUrls == null) {
                shareData.imageUrls = mutableListOf(shortcut)
            } else {
                shareData.imageUrls?.add(shortcut)
            }
        }

        if (item?.article_id != null) {
            shareData.articleId = item.article_id
        }
        if (simpleNewsDetail?.share_url?.isEmpty() == false) {
            shareData.pageUrl = simpleNewsDetail?.share_url
        }
        simpleNewsDetail?.title?.let { shareData.title = it }

        return shareData
    }
}
