/*
 * Serializable holder of the listen and record channel lists, both empty rather than null by
 * default.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

class ChannelsResponseData : Serializable {
    var items_listen: ArrayList<ChannelItem> = arrayListOf()
    var items_record: ArrayList<ChannelItem> = arrayListOf()

    companion object {
        const val serialVersionUID: Long = 2463884161008268516
    }
}
