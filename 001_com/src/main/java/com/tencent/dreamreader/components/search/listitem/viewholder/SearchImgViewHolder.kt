/*
 * Binds a search article row only when its host is a SearchAdapterItem whose adapter is a
 * SearchHeaderAdapter. In that case it tags the row with the playlist, shows container x1, and
 * passes the item's text, article, adapter and playlist to the SearchSingleImgView. Any other host
 * or adapter hides x1.
 */
package com.tencent.dreamreader.components.search.listitem.viewholder

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.search.listitem.SearchAdapterItem
import com.tencent.dreamreader.components.search.listitem.model.SearchArticleItem
import com.tencent.dreamreader.components.search.view.adapter.SearchHeaderAdapter
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.framework.list.base.BaseViewHolder

/**
 * 搜索页面列表中文章的ViewHolder
 *
 * @param itemView 对应的View
 * @param voiceProvider 与之对应的文章播放列表
 */
class SearchImgViewHolder(itemView: View,
                          private val voiceProvider: VoicePlaylist<*>?) : BaseViewHolder<SearchArticleItem>(itemView) {
    override fun bindData(item: SearchArticleItem?) {
        item?.item ?: return
        // The first let turns the host into its adapter, or null when no SearchAdapterItem hosts
        // this holder.
        getHost().let {
            val host = it
            if (host != null && host is SearchAdapterItem) {
                host.adapter
            } else {
                null
            }
        }.let {
            if (it != null && it is SearchHeaderAdapter) {
                // A null playlist returns before any view change, so x1 keeps whatever visibility
                // an earlier bind left.
                if (voiceProvider == null) {
                    return
                }
                itemView.setTag(R.id.af, voiceProvider)
                findView<View>(R.id.x1).let {
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                }
                findView<SearchSingleImgView>(R.id.x2).apply {
                    setItem(item.text, item.item, it, voiceProvider)
                }
            } else {
                findView<View>(R.id.x1).let {
                    if (it.visibility != View.GONE) {
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }
}
