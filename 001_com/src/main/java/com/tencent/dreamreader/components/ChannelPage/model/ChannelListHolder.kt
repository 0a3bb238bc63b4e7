/*
 * Pairs a channel id with its item list; items start null.
 */
package com.tencent.dreamreader.components.ChannelPage.model

import com.tencent.dreamreader.pojo.Item

class ChannelListHolder() {
    var items: ArrayList<Item>? = null
    var channelId: String? = ""
}
