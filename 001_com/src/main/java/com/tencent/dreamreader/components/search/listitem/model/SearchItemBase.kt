/*
 * Common base for search list rows: equal left and right offsets from one dimension, span size 2,
 * and dividers off unless a subclass turns them on.
 */
package com.tencent.dreamreader.components.search.listitem.model

import com.tencent.dreamreader.R
import com.tencent.news.framework.list.base.ListItem
import com.tencent.news.utils.view.DimenUtils

/**
 * 搜索页面ListItem的基类
 *
 */
abstract class SearchItemBase : ListItem() {

    /**
     * The query that view holders highlight inside titles.
     */
    var text = ""

    override fun getLeftOffset(): Int {
        return DimenUtils.resToPixelSize(R.dimen.`as`)
    }

    override fun getRightOffset(): Int {
        return DimenUtils.resToPixelSize(R.dimen.`as`)
    }

    override fun getSpanSize(): Int {
        return 2
    }

    override fun isDividerVisible(): Boolean {
        return false
    }

}
