/*
 * A function object that hands out whatever NotificationBarHelper.getInstance() returns, so
 * callers get a helper without constructing one.
 */
package com.tencent.dreamreader.components.RandomListen

import com.tencent.dreamreader.modules.audio.notificationbar.NotificationBarHelper

object GlobalPlayerManagerNotifyBarHelperProvider : () -> NotificationBarHelper {

    override fun invoke(): NotificationBarHelper {
        return NotificationBarHelper.getInstance()
    }

}
