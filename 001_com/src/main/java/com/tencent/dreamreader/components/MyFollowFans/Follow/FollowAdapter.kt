/*
 * Feeds FollowItem rows into the pull-refresh list. Every position reports one view type,
 * createItemView turns that type into a ListenListItemView, and bindItem pushes the item into the
 * view through DataView and stretches it to full width.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.tencent.dreamreader.components.MyFollowFans.Follow.Model.FollowItem
import com.tencent.dreamreader.components.MyFollowFans.Follow.View.DataView
import com.tencent.dreamreader.components.MyFollowFans.Follow.View.ListenListItemView
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class FollowAdapter constructor(context: Context) : HeaderFooterAdapter<FollowItem>() {
    /**
     * Returned for every position; createItemView builds a view only for this value and returns
     * null for any other.
     */
    private val viewType: Int = 2

    init {
        this.mContext = context
    }

    override fun getItemType(position: Int): Int {
        return viewType
    }

    override fun createItemView(group: ViewGroup?, viewType: Int): View? {
        if (viewType == this.viewType) {
            return ListenListItemView(context)
        } else {
            return null
        }
    }

    override fun bindItem(holder: ItemViewHolder?, item: FollowItem?, position: Int) {
        val view = holder?.itemView
        // Rows bind only when the item is non-null and the view implements DataView; anything
        // else is left as is.
        if (item != null && view is DataView<*>) {
            (view as DataView<FollowItem>).setData(item)
            // When the view has no layout params yet, full-width wrap-content params are supplied;
            // either way the width ends as MATCH_PARENT.
            val lp = view.layoutParams
            if (lp == null) {
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
