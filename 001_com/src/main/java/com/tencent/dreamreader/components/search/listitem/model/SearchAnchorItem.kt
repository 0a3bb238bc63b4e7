/*
 * List row that wraps one anchor's AnchorInfoData in the search results and returns layout
 * R.layout.g3 as its view type.
 */
package com.tencent.dreamreader.components.search.listitem.model

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData

/**
 * 搜索页面列表中主播的ListItem
 *
 * @param anchorInfo 对应的主播 AnchorInfoData 对象
 */
class SearchAnchorItem(val anchorInfo: AnchorInfoData) : SearchItemBase() {

    override fun getItemViewType(): Int = R.layout.g3

}
