package com.tencent.dreamreader.components.History

import android.view.View
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.common.Controller.BatchArticleShareController
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.system.Application

class ShareClickListener(private val activity: AbsAudioListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With nothing selected, the click is ignored without any tip.
        if (activity.selectedCount < 1) return
        // Selections above getPageSize are refused with a tip instead of being sent.
        if (activity.selectedCount > activity.pageSize) {
            TipsToast.getInstance().showTips("最多只能分享10条哦~筛选出最精华的内容吧")
            return
        }

        // Share data arrives in a callback. A null result means the fetch failed, and only a
        // failure tip is shown.
        BatchArticleShareController.fetchShareData(activity.getSelectedIds()) { shareData ->
            if (shareData != null) {
                val data = ShareData()

                data.articleId = ""
                data.description = shareData.desc
                data.pageUrl = shareData.share_url
                data.imageUrl = shareData.image_url
                data.title = shareData.title
                // Marks this as a share of several articles rather than one.
                data.batchShare = true

                ShareBuilder.FACTORY.create(activity)
                        .setFromPage(activity.getPresenter().getModel().getFromPage())
                        .setShowChannel("audio_play_record")
                        .setShareData(data)
                        .setMenuCallback { _ -> Application.getInstance().postDelayed(Runnable { activity.toggleEditMode() }, 1_000) }
                        .build()
                        .openWithRecord()
            } else {
                TipsToast.getInstance().showTips("分享失败")
            }
        }
    }
}
