/*
 * Binds a section heading by putting the item's title into the wz TextView; a null item sets null
 * text there.
 */
package com.tencent.dreamreader.components.search.listitem.viewholder

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.search.listitem.model.SearchTitleItem
import com.tencent.news.framework.list.base.BaseViewHolder

/**
 * 搜索ListItem中标题的ViewHolder
 */
class SearchTitleViewHolder(itemView: View) : BaseViewHolder<SearchTitleItem>(itemView) {
    override fun bindData(item: SearchTitleItem?) {
        findView<TextView>(R.id.wz).apply {
            text = item?.title
        }
    }
}
