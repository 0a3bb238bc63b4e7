/*
 * Formats data-flow messages and writes them through AppContext's logger under the tag
 * "DataLogger". A single instance, created lazily, is reached through getInstance. Request and
 * fetch-result helpers build prefixed messages and pass them to log.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule

import com.tencent.base.AppContext
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils

class DataLogger private constructor() {
    fun log(content: String) {
        try {
            AppContext.getLogger().info("DataLogger", content)
        } catch (e: Exception) {
            AppContext.getLogger().info("DataLogger", "输出数据记录日志时出错：" + e.message)
        }
    }

    /**
     * 打印请求发送到网络的log
     */
    fun logNetworkRequest(content: String) {
        log("【Network】 发起网络请求: $content")
    }

    /**
     * 获取到数据后打印
     */
    fun logFetchSuccess(context: String, type: String, items: List<Item>) {
        log("【场景】: $context, $type 拉取成功, 数据：${CollectionUtils.size(items)} 篇\n${formatItemList(items)}")
    }

    fun formatItemList(itemList: List<Item>): String {
        // An empty list yields a fixed placeholder instead of the start and end markers.
        if (CollectionUtils.isEmpty(itemList)) {
            return "数据为空"
        }

        val sb = StringBuilder("")
        sb.append("====列表数据start====\n")
        for (item in itemList) {
            sb.append(item.toString())
            sb.append("\n")
        }

        sb.append("====列表数据=end=====\n")
        return sb.toString()
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance share
         * one instance.
         */
        private val sharedInstance: DataLogger by lazy { DataLogger() }

        @JvmStatic
        fun getInstance() = sharedInstance
    }
}
