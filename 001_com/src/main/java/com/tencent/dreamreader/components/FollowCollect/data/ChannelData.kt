/*
 * Serializable channel record combining display fields, a list of ColumnData accounts, paging
 * state (curPn starting at 2, hasMore) and display settings; transToChannelInfo hands a subset to
 * ChannelInfo.
 */
package com.tencent.dreamreader.components.FollowCollect.data

import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import java.io.Serializable

data class ChannelData(var name: String?,
                       var icon: String?,
                       var channel: String?,
                       var listen_num: String?,
                       var desc: String?,
                       var type: String?,
                       var dolphin_account: ArrayList<ColumnData>?,
                       var curPn : Int? = 2,
                       var hasMore : Boolean? = true,
                       var showType : Int? = 6,
                       var color : String? = "#3a8cff") : Serializable {
    public fun transToChannelInfo(): ChannelInfo {
        // A null showType falls back to 6, the same value as its default.
        return ChannelInfo(channel, name, showType ?: 6, color)
    }
}
