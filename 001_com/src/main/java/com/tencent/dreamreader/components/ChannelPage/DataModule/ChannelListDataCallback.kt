/*
 * Declares the listener that receives a channel list loaded from cache, on top of DataListener's
 * load and error callbacks.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule

import com.tencent.dreamreader.components.BaseDataModule.DataListener
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData

interface ChannelListDataCallback : DataListener {
    fun onChannelDataReady(response: ChannelListData)
}
