/*
 * Reuses the history list adapter for favourites. It supplies edit-capable favourite rows and
 * returns an empty read-time string, so no time is shown.
 */
package com.tencent.dreamreader.components.Favor.view

import android.content.Context
import android.view.View
import com.tencent.dreamreader.components.History.view.HistoryAdapter
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist

open class FavListAdapter(private val dataManager: VoicePlaylist<*>): HistoryAdapter(dataManager) {
    override fun createListItemView(context: Context): View {
        return EditFavListItemView(context)
    }

    override fun formatReadTime(item: Item): String {
        // 不需要显示时间
        return ""
    }
}
