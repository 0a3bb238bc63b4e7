/*
 * Creates a new NotificationPresent bound to the given NotificationFragment on every invocation.
 */
package com.tencent.dreamreader.components.MyMessage.Notification

class NotificationFragmentPresentProvider(private val fragment: NotificationFragment) : () -> NotificationPresent {

    override fun invoke(): NotificationPresent {
        return NotificationPresent(fragment)
    }
}
