/*
 * Creates a new MessagePresent bound to the given MessageFragment on every invocation.
 */
package com.tencent.dreamreader.components.MyMessage.Message

class MessageFragmentPresentProvider(private val fragment: MessageFragment) : () -> MessagePresent {

    override fun invoke(): MessagePresent {
        return MessagePresent(fragment)
    }
}
