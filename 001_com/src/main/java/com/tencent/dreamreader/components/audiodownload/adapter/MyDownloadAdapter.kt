/*
 * Reuses HistoryAdapter for the downloaded audio list. It swaps in editable row views, drops the
 * grouping by day, and shows no read time.
 */
package com.tencent.dreamreader.components.audiodownload.adapter

import android.content.Context
import android.view.View
import com.tencent.dreamreader.components.History.view.HistoryAdapter
import com.tencent.dreamreader.components.audiodownload.view.MyDownloadEditableListItemView
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.util.ReadOnlyIterator

class MyDownloadAdapter(dataProvider: VoicePlaylist<*>) : HistoryAdapter(dataProvider) {

    override fun createListItemView(context: Context): View {
        return MyDownloadEditableListItemView(context)
    }

    /**
     * Returns the items as one flat copy with no day headers. addMore and iterator are ignored.
     */
    override fun splitByDay(list: MutableList<Item>?, addMore: Boolean, iterator: ReadOnlyIterator<Any>?): ArrayList<Any>
            = ArrayList<Any>(list)

    /**
     * Every row gets a blank read time.
     */
    override fun formatReadTime(item: Item): String = ""
}
