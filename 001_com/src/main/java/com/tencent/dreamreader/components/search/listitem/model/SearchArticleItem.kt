/*
 * Article row in the search results that wraps one Item. It is sticky and draws visible dividers,
 * and the top and bottom dividers use the same color resource.
 */
package com.tencent.dreamreader.components.search.listitem.model

import com.tencent.dreamreader.R
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.view.DimenUtils

/**
 * 搜索页面列表中文章的ListItem
 *
 * @param item 对应的文章 Item 对象
 */
class SearchArticleItem(val item: Item) : SearchItemBase() {

    override fun getItemViewType(): Int = R.layout.g2

    override fun isSticky(): Boolean = true

    override fun getBottomDividerColor(): Int {
        return Application.getInstance().resources.getColor(R.color.ex)
    }

    override fun getTopDividerHeight(): Int = 0

    /**
     * Returns the negative of the k9 pixel size, while the top divider height is zero.
     */
    override fun getDividerHeight(): Int = -DimenUtils.resToPixelSize(R.dimen.k9)

    override fun getTopDividerColor(): Int {
        return Application.getInstance().resources.getColor(R.color.ex)
    }

    override fun isDividerVisible(): Boolean = true


}
