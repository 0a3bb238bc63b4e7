/*
 * Shows a list of VoiceInfo entries as ChallengeListItemView rows through HeaderFooterAdapter.
 * setListData recounts the lead readers before it hands the list to setData2, and bindItem uses
 * that count to offset each row's index. Each view receives newsDetail when it is created, so
 * updateNewsDetail reaches only views created after the call.
 */
package com.tencent.dreamreader.components.ChallengePage.adapter

import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.ChallengePage.View.ChallengeListItemView
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * 挑战榜单页面的piece adapter
 */
class ChallengeListAdapter(private val mChallengeListProvider: VoicePlaylist<VoiceInfo>, private var newsDetail: SimpleNewsDetail?) : HeaderFooterAdapter<VoiceInfo>() {
    /**
     * getItemType returns this for every position, so all rows share one view type.
     */
    private var leadReaderViewType = 0

    private var leadReaderCount = 0

    fun updateNewsDetail(detail: SimpleNewsDetail?) {
        newsDetail = detail
    }

    fun getChallengeListProvider(): VoicePlaylist<VoiceInfo> = mChallengeListProvider

    override fun getItemType(i: Int): Int = leadReaderViewType

    override fun createItemView(viewGroup: ViewGroup?, i: Int): View {
        if (i == leadReaderViewType) {
            return ChallengeListItemView(context, recyclerView, newsDetail)
        } else {
            return ChallengeListItemView(context, recyclerView, newsDetail)
        }
    }

    // Positions are shifted by the number of lead readers in the list
    override fun bindItem(viewHolder: ItemViewHolder?, voiceInfo: VoiceInfo?, i: Int) {
        (viewHolder?.itemView as? ChallengeListItemView)?.setData(voiceInfo, i - leadReaderCount)
    }

    /**
     * With two lead readers, the item at position 5 is bound with index 3.
     */
    fun setListData(list: ArrayList<VoiceInfo>) {
        // countLeadReaders only adds to the count, so it is zeroed here; otherwise a second call
        // would count the lead readers twice.
        leadReaderCount = 0
        countLeadReaders(list)

        setData2(list)
    }

    fun countLeadReaders(list: ArrayList<VoiceInfo>) {
        for (info in list) {
            if (info.isLeadReader) {
                leadReaderCount++
            }
        }
    }
}
