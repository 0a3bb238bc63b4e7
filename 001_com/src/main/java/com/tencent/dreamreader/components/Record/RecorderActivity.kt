/*
 * Runs the screen for reading a given article aloud. The article arrives as an Item parcelable in
 * the launching intent, its title and long summary are shown read-only, and recordings use the
 * non-draft path. When recordManager already holds a draft for that item, the draft dialog is
 * offered; otherwise the item is bound at once, and loadDraft binds it after loading the draft
 * instead.
 */
package com.tencent.dreamreader.components.Record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.Record.EditRecord.OriginalEditRecordActivity
import com.tencent.dreamreader.components.home.report.RecorderReporter
import com.tencent.dreamreader.pojo.Item

class RecorderActivity : AbsRecorderActivity() {
    companion object {
        /**
         * The Item goes into the intent under the key that initViews reads, and the activity
         * starts only when the loading dialog is dismissed.
         */
        fun launch(context: Context, item: Item) {
            RecordLoadingDialog(context, onDismissCallback = {
                val bundle = Bundle().apply {
                    putParcelable("item", item)
                }
                context.startActivity(Intent(context, RecorderActivity::class.java).apply {
                    putExtras(bundle)
                })
            }).runWhenReady()
        }
    }

    private lateinit var item: Item
    override fun getFromPage(): String = "recordPage"

    override fun initViews() {
        recordManager.useDraftPath = false
        intent.extras?.run {
            (getParcelable<Item>("item"))?.run {
                item = this
                if (recordManager.isDraftOf(this)) {
                    showDraftDialog()
                } else {
                    recordManager.bindItem(item)
                }
            }
        }
    }

    override fun loadDraft() {
        recordManager.loadDraft()
        // On the draft branch, initViews skipped bindItem, so the item is bound here after the
        // draft loads.
        recordManager.bindItem(item)
        showBottomView()
        restoreRecordFile()
    }

    override fun showBottomView() {
        super.showBottomView()
        findViewById<TextView>(ResourceIds.ViewIds.recordTitle).setText(item.title)
        val summaryView = findViewById<EditText>(ResourceIds.ViewIds.recordLongSummary)
        summaryView.setText(item.long_summary, TextView.BufferType.EDITABLE)
        // Disabled so the article text stays read-only during recording.
        findViewById<EditText>(ResourceIds.ViewIds.recordLongSummary).isEnabled = false
    }

    override fun onRecordEnded() {
        stopRecording()
        OriginalEditRecordActivity.launch(this@RecorderActivity)
        RecorderReporter.getInstance().reportAction("dop_record_click", item, "nextmake")
    }

    override fun quitActivity() {
        stopRecording()
        // recordManager is also stopped if it is still recording. The abandon prompt appears only
        // when the recording flag is set and the model has content.
        if (recordManager.isRecording()) {
            recordManager.stopRecording()
        }
        if (recording) {
            if (recordManager.dataModel.hasContent()) {
                recordManager.confirmAbandon(this, getFromPage())
            } else {
                super.quitActivity()
            }
        } else {
            super.quitActivity()
        }
    }
}
