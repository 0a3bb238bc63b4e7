/*
 * Supplies two fixed pages to a ViewPager: position 0 is the message fragment and position 1 is
 * the notification fragment. Both are created once with the adapter and handed back on every
 * getItem call.
 */
package com.tencent.dreamreader.components.MyMessage

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.tencent.dreamreader.components.MyMessage.Message.MessageFragment
import com.tencent.dreamreader.components.MyMessage.Notification.NotificationFragment

/**
 * 频道页适配器
 */
class ChannelPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val pageCount = 2
    private val firstIndex = 0
    private val secondIndex = 1
    private val messageFragment = MessageFragment()
    private val notificationFragment = NotificationFragment()

    /**
     * Any position outside 0 and 1 returns null. getCount reports 2, which keeps the pager inside
     * that range.
     */
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            firstIndex -> messageFragment
            secondIndex -> notificationFragment
            else -> null
        }
    }

    override fun getCount(): Int {
        return pageCount
    }
}
