/*
 * Function object whose invoke builds a new ChannelNetwork.Process around a new
 * ChannelNetwork.Callback on each call.
 */
package com.tencent.dreamreader.components.home.find.channel

internal object ChannelUtilsCompanionMNetProcess2 : Function0<ChannelNetwork.Process> {
    override fun invoke(): ChannelNetwork.Process {
        
        val process = ChannelNetwork.Process(ChannelNetwork.Callback())
        return process
    }
}
