/*
 * Shows the listening-history list on top of the shared audio-list activity. The base class asks
 * for an adapter and a presenter, and this class returns an editable history adapter and a
 * presenter bound to this activity. It also supplies the empty and error tip texts and sends click
 * reports when edit mode is toggled or the delete bar becomes ready.
 */
package com.tencent.dreamreader.components.History

import android.content.Intent
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.History.view.EditHistoryAdapter
import com.tencent.dreamreader.components.History.view.HistoryAdapter
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.dreamreader.system.Application

class HistoryActivity : AbsAudioListActivity() {

    override fun createAdapter(provider: VoicePlaylist<*>): HistoryAdapter {
        return createHistoryView(provider)
    }

    override fun createPresenter(): HistoryContract.Presenter {
        return initMiniPlayerRoot()
    }

    companion object {
        /**
         * The start goes through the application context rather than an activity, which is why
         * FLAG_ACTIVITY_NEW_TASK must be set first.
         */
        fun launch() {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClass(Application.getInstance(), HistoryActivity::class.java)
            Application.getInstance().startActivity(intent)
        }
    }

    fun createHistoryView(provider: VoicePlaylist<*>): EditHistoryAdapter {
        return EditHistoryAdapter(provider)
    }

    fun initMiniPlayerRoot(): HistoryPresenter {
        return HistoryPresenter(this)
    }

    override fun getEmptyTips(): String {
        return "收听记录"
    }

    override fun getErrorTips(): String {
        return resources.getString(R.string.bh)
    }

    /**
     * super runs first, so isEditMode already holds the new state. The edit-click event is sent
     * only when entering edit mode, while reportFavorEdit is called for either state.
     */
    override fun toggleEditMode() {
        super.toggleEditMode()
        if (isEditMode) {
            //boss编辑按钮点击
            BossReportBuilder(BossClickEvent.TypeEnum.MYHISTORY_CLICK_EDIT.value).send()
        }
        BossReporter.reportFavorEdit(isEditMode)
    }

    override fun onEditBottomReady() {
        //boss删除按钮点击。
        BossReportBuilder(BossClickEvent.TypeEnum.MYHISTORY_EDIT_DELETE.value).send()
        BossReporter.reportFavorDelete()
    }
}
