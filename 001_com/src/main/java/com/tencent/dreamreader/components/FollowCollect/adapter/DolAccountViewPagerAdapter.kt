/*
 * Pager adapter that supplies one DolAccountFragment per channel in items; each fragment is
 * identified only by its position.
 */
package com.tencent.dreamreader.components.FollowCollect.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.tencent.dreamreader.components.FollowCollect.DolAccountFragment
import com.tencent.dreamreader.components.FollowCollect.data.ChannelData

class DolAccountViewPagerAdapter(val context: Context, fm: FragmentManager):FragmentPagerAdapter(fm) {
    var items = arrayListOf<ChannelData>()
    /**
     * FragmentPagerAdapter reuses a fragment already added for a position, so this runs only for
     * positions not yet created.
     */
    override fun getItem(position: Int): Fragment {
        return DolAccountFragment.newInstance(context, position)
    }
    override fun getCount(): Int {
        return items.size
    }

}
