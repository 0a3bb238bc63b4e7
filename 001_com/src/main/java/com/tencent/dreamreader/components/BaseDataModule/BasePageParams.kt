/*
 * Page parameters read from an optional Bundle. The article id comes from the parcelled key_item
 * when present, otherwise from key_item_id. The channel id comes from key_channel_id.
 */
package com.tencent.dreamreader.components.BaseDataModule

import android.os.Bundle
import com.tencent.dreamreader.pojo.Item

open class BasePageParams {
    var item: Item? = null
    var articleId: String? = ""
    var channelId: String? = null

    constructor(params: Bundle? = null) {
        params?.let {
            parseBundle(params)
        }
    }


    fun parseBundle(bundle: Bundle) {
        item = bundle.getParcelable("key_item")
        if (item != null) articleId = item!!.article_id
        if (item == null && bundle.containsKey("key_item_id")) {
            articleId = bundle.getString("key_item_id")
        }
        if (bundle.containsKey("key_channel_id")) {
            channelId = bundle.getString("key_channel_id")
        }
    }

    /**
     * Overwrites both ids from item and sets both to null when item is null.
     */
    fun updateIdsFromItem() {
        channelId = item?.channel
        articleId = item?.article_id
    }
}
