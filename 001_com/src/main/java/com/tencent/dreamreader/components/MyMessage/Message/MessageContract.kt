/*
 * Declares the calls a message-list screen exposes to its presenter: switching between empty,
 * loading, error and content states, replacing or appending items, and controlling the footer and
 * load-more.
 */
package com.tencent.dreamreader.components.MyMessage.Message

import com.tencent.dreamreader.components.MyMessage.Message.Model.MessageItem

interface MessageContract {
    interface MessageView {
        fun showEmpty()
        fun showLoading()
        fun showError()
        fun setItems(items: MutableList<MessageItem>?)
        fun setLoadMoreEnabled(isLoadMoreEnabled: Boolean)
        fun showFootView(isShowFoot: Boolean, isShowError: Boolean)
        fun addItems(items: MutableList<MessageItem>?)
        fun showContent()
    }
}
