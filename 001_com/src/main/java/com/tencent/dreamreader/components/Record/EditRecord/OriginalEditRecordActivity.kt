package com.tencent.dreamreader.components.Record.EditRecord

import android.content.Context
import android.content.Intent
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.publish.ItemAudioPublisher
import com.tencent.dreamreader.components.Record.publish.PublishPresenter
import com.tencent.dreamreader.components.Record.publish.original.OriginalPublisher

/**
 * The edit page after recording: a reading of an article is published with the article, an
 * original recording with its own record data.
 */
class OriginalEditRecordActivity : AbsEditRecordActivity() {

    override fun onConfirmRecord() {
        val manager = RecordManager.getInstance() ?: return
        val dataModel = manager.dataModel
        val item = dataModel.recordItem
        if (item != null) {
            PublishPresenter(this, item, ItemAudioPublisher(item, playManager)).upload()
        } else {
            PublishPresenter(this, dataModel, OriginalPublisher(dataModel)).upload()
        }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, OriginalEditRecordActivity::class.java))
        }
    }
}
