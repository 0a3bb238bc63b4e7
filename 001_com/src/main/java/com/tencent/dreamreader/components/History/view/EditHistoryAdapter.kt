/*
 * Gives the history list edit-capable rows: every item row is an EditHistoryListItemView, and view
 * types, binding and subtitles come from HistoryAdapter.
 */
package com.tencent.dreamreader.components.History.view

import android.content.Context
import android.view.View
import com.tencent.dreamreader.player.voice.VoicePlaylist

class EditHistoryAdapter(dataProvider: VoicePlaylist<*>) : HistoryAdapter(dataProvider) {

    override fun createListItemView(context: Context): View = EditHistoryListItemView(context)

}
