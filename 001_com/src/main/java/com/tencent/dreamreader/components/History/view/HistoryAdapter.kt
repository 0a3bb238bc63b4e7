/*
 * HistoryAdapter shows a flat list that mixes Item rows with HistorySubTitle day headers.
 * getItemType picks the view type from each element's class, and createItemView builds either a
 * subtitle view or the subclass's item view. bindItem fills that view, passing the stored edit
 * flag and the playlist to item rows. splitByDay builds the mixed list from plain items.
 * setEditMode only stores the flag, so rows show the new mode on their next bind.
 */
package com.tencent.dreamreader.components.History.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.common.util.BaseStringUtil
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.ListItem.AbsEditListItemView
import com.tencent.dreamreader.common.View.ListItem.ListItemSubTitle
import com.tencent.dreamreader.components.History.modules.HistorySubTitle
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder
import com.tencent.news.pullrefreshrecyclerview.util.ReadOnlyIterator

abstract class HistoryAdapter(private val dataProvider: VoicePlaylist<*>) : HeaderFooterAdapter<Any>() {
    private val itemType = 0
    private val subTitleType = 1
    private var editMode = false

    override fun getItemType(position: Int) =
            when (getItem2(position)) {
                is HistorySubTitle -> subTitleType
                else -> itemType
            }

    override fun createItemView(parent: ViewGroup, viewType: Int): View =
            when (viewType) {
                subTitleType -> ListItemSubTitle(context)
                else -> createListItemView(context)
            }

    override fun bindItem(holder: ItemViewHolder?, data: Any?, position: Int) {
        // Tag R.id.ah holds the adapter position; HistoryItemDecoration reads it to give the
        // subtitle at position 0 a top offset.
        holder?.itemView?.setTag(R.id.ah, position)
        when {
            data is Item && holder?.itemView is AbsEditListItemView<*> ->
                (holder.itemView as AbsEditListItemView<*>).setItem(editMode, data, dataProvider)
            // The cast relies on getItemType mapping every HistorySubTitle to subTitleType, whose
            // view is always a ListItemSubTitle.
            data is HistorySubTitle -> {
                (holder?.itemView as ListItemSubTitle).setTitle(data.subTitle)
            }
        }
    }

    abstract fun createListItemView(context: Context): View

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * Inserts a day subtitle before each run of items read on the same day.
     * With [checkLast], the day of the last subtitle already in [iterator] is continued.
     */
    open fun splitByDay(list: MutableList<Item>?, checkLast: Boolean = false,
                        iterator: ReadOnlyIterator<Any>? = null): ArrayList<Any> {
        val result = ArrayList<Any>()
        if (list == null || list.isEmpty()) {
            return result
        }
        var nowDay = ""
        // With checkLast the iterator must be non-null; it is read to the end, so nowDay becomes
        // the last subtitle already shown.
        if (checkLast) {
            while (iterator!!.hasNext()) {
                val any = iterator.next()
                if (any is HistorySubTitle) {
                    nowDay = any.subTitle
                }
            }
        }
        for (i in 0 until list.size) {
            val news = list[i]
            val newsDay = formatReadTime(news)
            // Example: days Today, Today, Yesterday with no earlier subtitle give [Today, item,
            // item, Yesterday, item]. With checkLast and a last subtitle of Today, the first two
            // items get no new header. An item with an empty day is added without a header and
            // leaves nowDay unchanged.
            if (newsDay.isNotEmpty() && (nowDay.isEmpty() || newsDay != nowDay)) {
                result.add(HistorySubTitle(newsDay))
                nowDay = newsDay
            }
            result.add(news)
        }
        return result
    }

    /**
     * Open so a subclass can change the day label; items with equal labels share one header.
     */
    open fun formatReadTime(news: Item): String = BaseStringUtil.formatRelativeTime(news.read_time)
}
