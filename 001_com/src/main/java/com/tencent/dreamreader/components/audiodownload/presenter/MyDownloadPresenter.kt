/*
 * Implements the history presenter contract for downloads. Deletions go straight to the
 * DownloadAudioDBOptimizer singleton by article id, and the player is an AudioDownloadPresenter
 * that shares this presenter's view.
 */
package com.tencent.dreamreader.components.audiodownload.presenter

import com.tencent.dreamreader.components.History.HistoryContract
import com.tencent.dreamreader.components.audiodownload.db.DownloadAudioDBOptimizer
import com.tencent.dreamreader.player.voice.VoicePlaylist

class MyDownloadPresenter(private val view: HistoryContract.View2) : HistoryContract.Presenter {
    /**
     * The provider is built on the first getPlayer call and then reused.
     */
    private val dataProvider: AudioDownloadPresenter by lazy { AudioDownloadPresenter(view) }
    override fun syncHistory() {

    }

    /**
     * A null list does nothing; each id is removed one at a time, in list order.
     */
    override fun deleteRecords(idList: List<String>?) {
        idList?.forEach {
            DownloadAudioDBOptimizer.getInstance().removeItemsByArticleId(it)
        }
    }

    override fun getCount(): Int {
        return 1
    }

    override fun getPlayer(): VoicePlaylist<*> {
        return dataProvider
    }
}
