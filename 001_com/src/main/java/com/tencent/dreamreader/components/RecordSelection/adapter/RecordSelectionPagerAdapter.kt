/*
 * Supplies one RecordSelectionFragment per tab to a ViewPager. The page count is the tab list's
 * size, and page n gets a fragment built from tab n and the shared from value.
 */
package com.tencent.dreamreader.components.RecordSelection.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionTabItemModel
import com.tencent.dreamreader.components.RecordSelection.fragment.RecordSelectionFragment

class RecordSelectionPagerAdapter(private val tabList: ArrayList<RecordSelectionTabItemModel>, manager: FragmentManager, private val from: String): FragmentPagerAdapter(manager) {

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
     */
    override fun getItem(position: Int): Fragment {
        return createFragment(position)
    }

    fun createFragment(position: Int): RecordSelectionFragment {
        return RecordSelectionFragment.newInstance(tabList[position], from)
    }

    override fun getCount(): Int {
        return tabList.size
    }

}
