/*
 * Adds the shared post-upload steps for publishers that always require a mix. After the base
 * success handling, it shows a review notice and posts a discover placeholder event. It then
 * clears the recorder data and the record file, and two seconds later shows a push prompt.
 */
package com.tencent.dreamreader.components.Record.publish.abs

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.common.View.Dialog.PushDialogTipHelper
import com.tencent.dreamreader.components.Discover.placeholder.DiscoverPlaceholder
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.news.event.bus.RxBus

abstract class UploadSuccessPublish<T> : RecordPublishProcess<T>() {
    override fun onUploadSuccess(voiceId: String) {
        super.onUploadSuccess(voiceId)
        TipsToast.getInstance().showTips("上传成功，请等待审核")

        RxBus.getDefault().post(DiscoverPlaceholder())

        RecordManager.getInstance()?.resetData()
        RecordManager.getInstance()?.deleteRecordFile()

        postDelayed(Runnable {
            PushDialogTipHelper.instance.showPushTip("record")
        }, 2000)

    }

    override fun isMixRequired(): Boolean {
        return true
    }
}
