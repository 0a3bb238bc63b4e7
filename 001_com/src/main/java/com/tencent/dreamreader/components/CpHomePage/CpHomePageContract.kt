/*
 * Lists what the CP home page presenter may ask of its view: showing anchor info, replacing or
 * appending list items, switching between empty, content and loading states, and showing errors.
 */
package com.tencent.dreamreader.components.CpHomePage

import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.pojo.Item

/**
 * CP主页Contract
 */
interface CpHomePageContract {
    interface CpHomePageView {
        /**
         * 显示Anchor信息
         */
        fun showAnchorInfo(data: AnchorInfoData)

        /**
         * 显示整个列表
         */
        fun showItems(items: MutableList<Item>?)

        /**
         * 追加列表数据
         */
        fun appendItems(items: MutableList<Item>?)

        fun showEmpty()

        fun showContent()

        fun showLoading()

        fun hideLoading()

        /**
         * The presenter passes true for errors from a refresh and false for a failed load-more.
         */
        fun setErrorVisible(isRefresh: Boolean)
    }
}
