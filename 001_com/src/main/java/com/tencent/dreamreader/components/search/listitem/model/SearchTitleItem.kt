/*
 * Sticky section heading in the search list that hides its top divider and shows no divider; index
 * is only stored.
 */
package com.tencent.dreamreader.components.search.listitem.model

import com.tencent.dreamreader.R

/**
 * 搜索页面标题的ListItem
 *
 * @param index 标题的下标
 * @param title 标题文案
 */
class SearchTitleItem(val index: Int, val title: String) : SearchItemBase() {

    override fun getItemViewType(): Int = R.layout.g0

    override fun isTopDividerHidden(): Boolean = true

    override fun isSticky(): Boolean = true

    override fun isDividerVisible(): Boolean = false

}
