/*
 * Receives an action on a playlist item with its list position.
 */
package com.tencent.dreamreader.components.FloatList

import com.tencent.dreamreader.pojo.Item

interface ItemActionListener {
    fun onItemAction(position: Int, item: Item)
}
