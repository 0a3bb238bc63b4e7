/*
 * Builds string keys for player pages. The companion's invoke overloads let PageKeys(tab, channel)
 * join ids, while the getters return fixed PageEnum values.
 */
package com.tencent.dreamreader.player

import com.tencent.dreamreader.components.BossReport.enums.PageEnum

class PageKeys {
    companion object PageKeyBuilder {
        /**
         * Plain concatenation where a null part becomes the text "null", so (null, "x") gives
         * "nullx".
         */
        operator fun invoke(tabId: String?, channelId: String?): String = tabId + channelId

        operator fun invoke(): String = invoke("tab_random_listen", "dr_casual")

        fun anchorDetailsKey(id: String?): String = invoke("CpHomePageTab", "anchor_details") + "_$id"

        /**
         * The !! throws if this enum entry's value is null; the same applies to the other getters.
         */
        fun getPRODUCT_MANAGER(): String = PageEnum.PAGE_PRODUCT_MANAGER.value!!
        operator fun invoke(chan1: String?): String = "challengeList_$chan1"

        fun getFAVOR(): String = PageEnum.PAGE_FAVOR.value!!

        fun getHISTORY_MANAGER(): String = PageEnum.PAGE_HISTORY_MANAGER.value!!

    }

}
