/*
 * Creates a NotificationAdapter from the fragment's context each time it is invoked.
 */
package com.tencent.dreamreader.components.MyMessage.Notification

class NotificationFragmentAdapterProvider(private val fragment: NotificationFragment) : () -> NotificationAdapter {

    override fun invoke(): NotificationAdapter {
        // The !! throws if the fragment has no context yet, so invoke this only once the fragment
        // is attached.
        return NotificationAdapter(fragment.context!!)
    }
}
