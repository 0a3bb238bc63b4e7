/*
 * Backs a two-page pager with RankingFragment instances for the "day" and "all" rankings, at
 * positions 0 and 1.
 */
package com.tencent.dreamreader.components.Ranking

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.tencent.dreamreader.components.Ranking.fragment.RankingFragment

class RankingPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val pageCount = 2

    private val dayIndex = 0

    private val allIndex = 1

    /**
     * Both fragments are created when the adapter is constructed, so getFragment hands back the
     * same instance on every call.
     */
    private val dayFragment = RankingFragment.newInstance("day")

    private val allFragment = RankingFragment.newInstance("all")

    /**
     * Any position other than 0 or 1 yields null.
     */
    fun getFragment(position: Int): RankingFragment? = when (position) {
        dayIndex -> dayFragment
        allIndex -> allFragment
        else -> null
    }

    override fun getItem(position: Int): Fragment? = getFragment(position)

    override fun getCount(): Int = pageCount
}
