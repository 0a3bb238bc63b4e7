/*
 * A single lazily created bridge, exposed to Java as a static getter, that maps Item lists to
 * their article ids.
 */
package com.tencent.dreamreader.common.Utils

import com.tencent.dreamreader.pojo.Item

/**
 * 供Java代码调用的Kotlin处理集中在该类
 */
class KotlinBridge private constructor() {
    companion object {
        @JvmStatic
        val g: KotlinBridge by lazy { KotlinBridge() }
    }
    /**
     * 提取Item列表中的articleId
     *
     * @param list Java的pojo对象Item
     * @return 解析后的articleId
     */
    public fun extractArticleIds(list: List<Item>): List<String> {
        // Keeps list order and duplicates; an empty list gives an empty list.
        return list.map { item -> item.article_id }
    }
}
