package com.tencent.dreamreader.components.ChannelPage.model

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData

class ChannelPageState {
    /**
     * Only the channel key is set here. refreshType starts at 0, data at null and errorMessage at "".
     */
    constructor(channel: String?) {
        this.channelKey = channel
    }

    //刷新类型
    /**
     * Stored as given, with no range check.
     */
    var refreshType = 0

    var data: ChannelListData? = null
    private var channelKey: String? = null
    var errorMessage: String = ""

}
