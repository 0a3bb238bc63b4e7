package com.tencent.dreamreader.components.History

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.player.voice.VoicePlaylist

/**
 * Contract between the history screen and its presenter.
 */
interface HistoryContract {

    interface Presenter {
        fun getPlayer(): VoicePlaylist<*>

        fun deleteRecords(list: List<String>?)

        fun syncHistory()

        fun getCount(): Int
    }

    interface View2 {
        /**
         * The presenter passes the event's state as position, and refresh is true on the first
         * page.
         */
        fun showItems(listItems: ChannelListItems?, position: Int, refresh: Boolean)

        fun requestSync()

        /**
         * The presenter passes the event's state as type.
         */
        fun showLoadError(type: Int)

        fun clearAll()
    }
}
