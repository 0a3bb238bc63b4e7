package com.tencent.dreamreader.components.search.listitem.model

import com.tencent.dreamreader.R

/**
 * 搜索页面非搜索到内容后的提示的ListItem
 *
 * @param iconRes 图标资源id
 * @param imageUrl 图片url
 * @param tip 提示性文字
 */
class SearchTipItem(val iconRes: Int,
                    val imageUrl: String,
                    val tip: String) : SearchItemBase() {

    /**
     * Unlike title and article items, the tip does not stay pinned.
     */
    override fun isSticky(): Boolean = false

    override fun getItemViewType(): Int = R.layout.e_

    override fun isDividerVisible(): Boolean = false

}
