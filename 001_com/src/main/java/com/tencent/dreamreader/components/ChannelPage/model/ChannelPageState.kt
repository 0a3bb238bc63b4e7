package com.tencent.dreamreader.components.ChannelPage.model

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData

class ChannelPageState {
    /**
     * Only the channel key is set here. Page starts at 0, data at null and title at "".
     */
    constructor(channel: String?) {
        this.channelKey = channel
    }

    //分页
    /**
     * Stored as given, with no range check.
     */
    var page = 0

    var data: ChannelListData? = null
    private var channelKey: String? = null
    var title: String = ""

}
