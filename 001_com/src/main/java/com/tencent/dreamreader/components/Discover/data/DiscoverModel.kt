/*
 * Serializable response carrying an error code, a message and nullable discover data, which it can
 * flatten into one list of context providers.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.pojo.ContextInfoProvider
import com.tencent.dreamreader.pojo.InjectListProvider

import java.io.Serializable

class DiscoverModel(val errno: Int = 1, val errmsg: String = "", val data: Discover?) : InjectListProvider, Serializable {

    override fun getInjectList(): List<ContextInfoProvider> {
        val list = ArrayList<ContextInfoProvider>()
        data?.discovery?.let { discovery ->
            discovery.topic?.let { list.addAll(it) }
            // Topics come first, then each column's article items followed by its pre-article
            // items; any null level is skipped, so missing data yields an empty list.
            discovery.column?.forEach {
                it.article_item?.let {
                    list.addAll(it)
                }
                it.pre_article_item?.let {
                    list.addAll(it)
                }
            }
        }
        return list
    }

    /**
     * Only errno 0 counts, so the default of 1 reads as invalid.
     */
    fun valid(): Boolean = errno == 0
}
