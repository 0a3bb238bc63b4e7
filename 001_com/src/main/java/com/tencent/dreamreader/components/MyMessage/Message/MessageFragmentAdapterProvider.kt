/*
 * Creates a MessageAdapter from the fragment's context each time it is invoked.
 */
package com.tencent.dreamreader.components.MyMessage.Message

class MessageFragmentAdapterProvider(private val fragment: MessageFragment) : () -> MessageAdapter {

    override fun invoke(): MessageAdapter {
        // The !! throws if the fragment has no context yet, so invoke this only once the fragment
        // is attached.
        return MessageAdapter(fragment.context!!)
    }
}
