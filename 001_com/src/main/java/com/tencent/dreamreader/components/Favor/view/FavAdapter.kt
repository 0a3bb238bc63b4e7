/*
 * Exposes FavListAdapter's list calls under the names the favourites page uses, and turns null
 * item lists into empty ones.
 */
package com.tencent.dreamreader.components.Favor.view

import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item

/**
 * The favourites list of FavActivity: the like list's rows, with the list operations the page calls.
 */
class FavAdapter(model: VoicePlaylist<*>) : FavListAdapter(model) {

    fun dataIterator(): Iterator<Item> = getDataCopy().filterIsInstance<Item>().iterator()

    fun getItem(position: Int): Any? = getItem2(position)

    fun removeData(items: List<Item>) = removeItems(items)

    /**
     * The position counts header rows first. Example: with one header and the item at data index
     * 2, position 3 is notified.
     */
    fun notifyItemChanged(item: Item) = notifyItemChanged(getHeaderCount() + getDataCopy().indexOf(item))

    fun setData(items: List<Item>?) = setData2(ArrayList<Any>(items ?: emptyList()))

    fun addData(items: List<Item>?) = appendData(ArrayList<Any>(items ?: emptyList()))

    fun setEmpty(empty: Boolean) {
        // Passing false does nothing.
        if (empty) clearData(true)
    }

    fun notifyDataChanged() = notifyDataSetChanged()
}
