package com.tencent.dreamreader.components.search.listitem

import com.tencent.news.framework.list.base.ListAdapter
import com.tencent.news.framework.list.base.ListCallback
import com.tencent.news.framework.list.base.ListItem

/**
 * 搜索页面Adapter专用ListCallback
 *
 * @param adapter 搜索页面的Adapter
 */
class SearchAdapterItem(val adapter: ListAdapter<ListCallback, ListItem>) : ListCallback
