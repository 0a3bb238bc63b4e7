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
    private var page = 0

    fun getPage(): Int {
        return page
    }

    /**
     * Stores the value as given, with no range check.
     */
    fun setPage(page: Int) {
        this.page = page
    }

    private var data: ChannelListData? = null
    private var channelKey: String? = null
    private var title: String = ""

    fun setData(data: ChannelListData?) {
        this.data = data
    }

    fun getData(): ChannelListData? {
        return data
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun getTitle(): String = title

}
