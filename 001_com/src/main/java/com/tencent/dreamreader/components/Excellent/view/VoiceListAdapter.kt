/*
 * Adapts a list of VoiceInfo entries to a HeaderFooterAdapter that shares the given VoicePlaylist
 * with each row. Whether a SimpleNewsDetail is present picks one of two row views for the whole
 * adapter. bindItem then forwards each entry and its position to that view's setData.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class VoiceListAdapter(context: Context, private val mProvider: VoicePlaylist<*>, private val detail: SimpleNewsDetail?) : com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter<VoiceInfo>() {
    /**
     * Never reassigned, so every position reports type 0 and all rows share one view pool.
     */
    private var viewType = 0

    init {
        // The base class receives no context, so its inherited mContext field is filled here
        // before any row view is created.
        this.mContext = context
    }

    override fun getItemType(i: Int): Int {
        return viewType
    }

    /**
     * With a null detail every row is an AudioSliderTopicItemView; otherwise every row is a
     * TopicDetailListItemView built with that detail.
     */
    override fun createItemView(group: ViewGroup, i: Int): View {
        return if (detail == null) {
            AudioSliderTopicItemView(mProvider, mContext)
        } else TopicDetailListItemView(detail, mProvider, mContext)
    }

    override fun bindItem(holder: ItemViewHolder?, info: VoiceInfo?, i: Int) {
        // The match is on the runtime type of the row view. A null holder, or a view of another
        // type, matches no branch, so nothing is bound.
        when (holder?.itemView) {
            is TopicDetailListItemView -> {
                (holder?.itemView as TopicDetailListItemView).setData(info, i)
            }
            is AudioSliderTopicItemView -> {
                (holder?.itemView as AudioSliderTopicItemView).setData(info, i)
            }
        }
    }

}
