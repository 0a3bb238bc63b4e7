/*
 * Supplies a shared footer click listener that ignores the position and always returns false.
 */
package com.tencent.dreamreader.components.Discover

import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

object FalseIntPredicate : AbsPullRefreshRecyclerView.FootClickListener {
    override fun onFootClick(position: Int): Boolean {
        return false
    }
}
