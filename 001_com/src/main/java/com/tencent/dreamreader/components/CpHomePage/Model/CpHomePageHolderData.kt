/*
 * Pairs an optional anchor with an optional list Item, both defaulting to null, as one
 * serializable unit for view-holder binding.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

/**
 * 主播信息页ViewHolder绑定数据
 */
data class CpHomePageHolderData(val anchor: AnchorInfoData? = null, val item: Item? = null) : Serializable
{
    companion object {
        const val serialVersionUID: Long = -8056224442481668717L
    }
}
