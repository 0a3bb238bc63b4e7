/*
 * Declares a single callback for notifying that channel data changed.
 */
package com.tencent.dreamreader.components.channel

interface ChannelActionListener {
    fun onDataChanged()
}
