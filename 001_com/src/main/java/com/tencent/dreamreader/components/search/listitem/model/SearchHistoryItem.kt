/*
 * Search history row holding title text. It turns on the divider that SearchItemBase leaves off,
 * and hideDelete tells the view holder to hide the delete button.
 */
package com.tencent.dreamreader.components.search.listitem.model

import com.tencent.dreamreader.R

/**
 * 搜索页面搜索历史的ListItem
 *
 * @param hideDelete 是否隐藏删除按钮，true隐藏，false显示，默认false
 * @param title 标题文案
 */
class SearchHistoryItem(val hideDelete: Boolean = false,
                        val title: String) : SearchItemBase() {
    override fun getItemViewType(): Int {
        return R.layout.g1
    }

    override fun isDividerVisible(): Boolean {
        return true
    }
}
