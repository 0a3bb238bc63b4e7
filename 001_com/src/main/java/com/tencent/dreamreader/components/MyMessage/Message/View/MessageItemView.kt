package com.tencent.dreamreader.components.MyMessage.Message.View

/**
 * Description: 消息列表item
 */
interface MessageItemView<T> {
    /**
     * 设置数据源
     */
    fun setData(item: T) {}
}
