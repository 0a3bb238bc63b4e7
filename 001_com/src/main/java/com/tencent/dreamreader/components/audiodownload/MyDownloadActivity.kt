/*
 * Shows the user's downloaded audio on top of AbsAudioListActivity by supplying a
 * MyDownloadAdapter, a MyDownloadPresenter and the tip texts. It also reports entering edit mode
 * and readiness of the delete bar to AudioDownloadReportHelper.
 */
package com.tencent.dreamreader.components.audiodownload

import android.content.Context
import android.content.Intent

import com.tencent.dreamreader.components.History.AbsAudioListActivity
import com.tencent.dreamreader.components.audiodownload.adapter.MyDownloadAdapter
import com.tencent.dreamreader.components.audiodownload.presenter.MyDownloadPresenter
import com.tencent.dreamreader.player.voice.VoicePlaylist

class MyDownloadActivity : AbsAudioListActivity() {

    companion object Launcher{
        /**
         * Builds an explicit intent with no extras, so the screen needs no arguments to open.
         */
        fun start(context: Context){
            context.startActivity(Intent().also{
                it.setClass(context, MyDownloadActivity::class.java)
            })
        }
    }

    override fun createAdapter(provider: VoicePlaylist<*>) = createAdapter2(provider)
    override fun createPresenter() = initMiniPlayerRoot()
    override fun getEmptyTips() = "我的下载"
    override fun getErrorTips() = "暂时没有下载的音频"
    override fun toggleEditMode() {
        // super runs first so that isEditMode already holds the new state; the report is sent only
        // when entering edit mode, not when leaving it.
        super.toggleEditMode()
        if (isEditMode) {
            AudioDownloadReportHelper.getInstance().reportAudioDownloadEdit()
        }
    }
    override fun onEditBottomReady() {
        // Only reports the delete event; no other work happens here when the edit bar is ready.
        AudioDownloadReportHelper.getInstance().reportAudioDownloadDelete()
    }

    fun createAdapter2(provider: VoicePlaylist<*>) = MyDownloadAdapter(provider)
    fun initMiniPlayerRoot() = MyDownloadPresenter(this@MyDownloadActivity)
}
