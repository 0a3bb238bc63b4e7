/*
 * Holds the follow list response: an error code, a message and an optional content page.
 */
package com.tencent.dreamreader.components.Follow.data

import com.tencent.dreamreader.pojo.ContextInfoProvider
import com.tencent.dreamreader.pojo.InjectListProvider

import java.io.Serializable

/**
 * 关注数据结构，对应接口v1/article/concern/lists
 */
data class FollowPageData(var errno: Int = -1, var errmsg: String? = "", var data: FollowDataContent? = null) : InjectListProvider, Serializable {

    /**
     * Supplies the page's items as the inject list, or null when the content or its items are
     * missing.
     */
    override fun getInjectList(): List<ContextInfoProvider>? = data?.items
}
