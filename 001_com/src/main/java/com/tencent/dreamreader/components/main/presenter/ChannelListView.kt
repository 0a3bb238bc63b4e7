/*
 * The presenter calls this after adding channels to the shared list.
 */
package com.tencent.dreamreader.components.main.presenter

interface ChannelListView {
    fun onChannelsLoaded()
}
