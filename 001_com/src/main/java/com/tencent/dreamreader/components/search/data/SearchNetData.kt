/*
 * Wraps a search response and exposes its article payloads as the inject list.
 */
package com.tencent.dreamreader.components.search.data

import com.tencent.dreamreader.pojo.ContextInfoProvider
import com.tencent.dreamreader.pojo.InjectListProvider
import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

class SearchNetData(var errno: String, var errmsg: String, var data: SearchData?) : InjectListProvider, Serializable {
    /**
     * Collects non-null articles in item order and skips anchors. A null data or items gives an
     * empty list.
     */
    override fun getInjectList(): List<ContextInfoProvider> {
        val result = arrayListOf<Item>()
        data?.items?.forEach {
            it.article?.let { result.add(it!!) }
        }
        return result as List<ContextInfoProvider>
    }
}
