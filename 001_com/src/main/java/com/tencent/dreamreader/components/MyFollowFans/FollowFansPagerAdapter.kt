/*
 * Backs a two-page pager with the follow list at position 0 and the fans list at position 1, both
 * built for the same anchor id and source. getItem hands out the held fragments, and
 * instantiateItem swaps in whichever instance the FragmentManager actually attaches. refreshAll
 * then reloads both lists through those references.
 */
package com.tencent.dreamreader.components.MyFollowFans

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.tencent.dreamreader.components.MyFollowFans.Fans.FansFragment
import com.tencent.dreamreader.components.MyFollowFans.Follow.FollowFragment

class FollowFansPagerAdapter(manager: FragmentManager, private val mAnchorId: String, private val mFrom: String) : FragmentPagerAdapter(manager) {
    private val pageCount: Int = 2

    private val followPosition = 0
    private val fansPosition = 1

    /**
     * Both fragments are built once for getItem; instantiateItem keeps any instance restored by the
     * FragmentManager, so refreshAll reaches the same instances the pager shows.
     */
    private var followFragment = FollowFragment.newInstance(mAnchorId, mFrom)
    private var fansFragment = FansFragment.newInstance(mAnchorId, mFrom)

    /**
     * Only positions 0 and 1 yield a fragment; any other position yields null.
     */
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            followPosition -> followFragment
            fansPosition -> fansFragment
            else -> null
        }
    }

    /**
     * Matching by fragment type rather than position lets the held reference follow whatever
     * instance the manager attaches.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        when (item) {
            is FollowFragment -> followFragment = item
            is FansFragment -> fansFragment = item
        }
        return item
    }

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * Both pages are refreshed, whichever one is showing.
     */
    fun refreshAll() {
        fansFragment.onRefresh()
        followFragment.onRefresh()
    }
}
