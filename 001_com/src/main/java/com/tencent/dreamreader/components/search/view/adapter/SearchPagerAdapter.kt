/*
 * Pages search results by tab, creating a new SearchResultFragment for each SearchTable at that
 * position.
 */
package com.tencent.dreamreader.components.search.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.components.search.view.SearchResultFragment

/**
 * 搜索结果页tab页的adapter
 */
class SearchPagerAdapter(private val tableList: ArrayList<SearchTable>, fragmentManager: FragmentManager):FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return SearchResultFragment.newInstance(tableList[position])
    }

    override fun getCount(): Int {
        return tableList.size
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed, so each
     * notifyDataSetChanged rebuilds all fragments from tableList.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}
