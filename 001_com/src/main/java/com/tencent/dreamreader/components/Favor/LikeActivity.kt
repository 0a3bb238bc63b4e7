/*
 * Favorites screen built on the shared audio list activity. It supplies a FavListAdapter over the
 * given playlist, a FavorPresenter and the tip texts, and it turns select-all off.
 */
package com.tencent.dreamreader.components.Favor

import android.content.Intent
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.History.AbsAudioListActivity
import com.tencent.dreamreader.components.History.HistoryContract
import com.tencent.dreamreader.components.History.view.HistoryAdapter
import com.tencent.dreamreader.components.Favor.view.FavListAdapter
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.system.Application

class LikeActivity : AbsAudioListActivity() {

    override fun createAdapter(provider: VoicePlaylist<*>): HistoryAdapter {
        return FavListAdapter(provider)
    }

    override fun createPresenter(): HistoryContract.Presenter {
        return FavorPresenter(this)
    }

    override fun getErrorTips(): String {
        return resources.getString(R.string.fav_empty_tips)
    }

    override fun getEmptyTips(): String {
        return "喜欢"
    }

    override fun isSelectAllAllowed(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "LikeActivity"

        /**
         * Starts the screen from the application context, which has no task of its own, so
         * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work from any caller.
         */
        fun start() {
            val intent = Intent().apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                setClass(Application.getInstance(), LikeActivity::class.java)
            }
            Application.getInstance().startActivity(intent)
        }
    }
}
