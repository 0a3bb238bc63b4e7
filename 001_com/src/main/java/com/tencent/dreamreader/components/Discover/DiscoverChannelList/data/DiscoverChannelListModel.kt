/*
 * Carries a Serializable channel-list response whose valid() is true only when errno is 0, even if
 * data is null.
 */
package com.tencent.dreamreader.components.Discover.DiscoverChannelList.data

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems

import java.io.Serializable

class DiscoverChannelListModel : Serializable {
    var errno: Int = 0
    var errmsg: String = ""
    var data: ChannelListItems ?= null

    fun valid():Boolean {
        return errno == 0
    }
}
