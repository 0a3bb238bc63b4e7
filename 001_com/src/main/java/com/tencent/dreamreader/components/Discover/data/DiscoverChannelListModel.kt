/*
 * Wraps a channel list response. valid() checks only that the error number is 0 and does not check
 * whether data is present.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import java.io.Serializable

class DiscoverChannelListModel : Serializable {
    var errno = 0
    var errmsg = ""
    var data: ChannelListItems? = null

    fun valid(): Boolean {
        return errno == 0
    }
}
