/*
 * Holds one channel list for the whole process, created lazily on first access. The copy-on-write
 * list lets it be changed while other code iterates over it.
 */
package com.tencent.dreamreader.components.main.mgr

import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import java.util.concurrent.CopyOnWriteArrayList

class ChannelHelper private constructor() {

    companion object {
        val instance: ChannelHelper by lazy { ChannelHelper() }
    }

    val channels: CopyOnWriteArrayList<ChannelInfo> = CopyOnWriteArrayList()
}
