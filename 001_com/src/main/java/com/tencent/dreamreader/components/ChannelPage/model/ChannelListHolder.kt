package com.tencent.dreamreader.components.ChannelPage.model

import com.tencent.dreamreader.pojo.Item

class ChannelListHolder() {
    private var items: ArrayList<Item>? = null
    private var text: String? = ""

    /**
     * Keeps the caller's list reference as given, not a copy.
     */
    fun setItems(items: ArrayList<Item>?) {
        this.items = items
    }

    fun setText(text: String?) {
        this.text = text
    }
}
