/*
 * A predicate that picks the items ListItemLayouter measures titles for.
 */
package com.tencent.dreamreader.components.home.listitem

import com.tencent.dreamreader.pojo.Item

interface ItemFilter {
    fun matches(item: Item): Boolean
}
