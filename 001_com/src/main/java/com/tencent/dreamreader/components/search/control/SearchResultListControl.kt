package com.tencent.dreamreader.components.search.control

import android.content.Context
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.AudioListPage.AudioListActivity
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.components.search.data.SearchResultPresenter
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.components.search.listitem.SearchAdapterItem
import com.tencent.dreamreader.components.search.listitem.model.SearchAnchorItem
import com.tencent.dreamreader.components.search.listitem.model.SearchArticleItem
import com.tencent.dreamreader.components.search.listitem.model.SearchTipItem
import com.tencent.dreamreader.components.search.view.SearchPullResultFrameLayout
import com.tencent.dreamreader.components.search.view.adapter.SearchHeaderAdapter
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.framework.list.base.ListItem

/**
 * Drives the result list for one SearchTable. The table may be null, and then every search or
 * load-more uses an empty query.
 */
class SearchResultListControl(val context : Context
                              , private val table : SearchTable?
                              , private val searchResultView : SearchPullResultFrameLayout) : SearchResultPresenter.SearchResultCallback {
    /**
     * The presenter reports back through this class's callbacks. The adapter shares the same
     * presenter.
     */
    private val searchDataSource : SearchResultPresenter = SearchResultPresenter(table, this)

    val searchResultAdapter : SearchHeaderAdapter =SearchHeaderAdapter(table,context, searchDataSource)

    init {
        searchResultView.getPullRefreshRecyclerView().setAdapter(searchResultAdapter)
        searchResultAdapter.setListCallback(SearchAdapterItem(searchResultAdapter))

        bindItemClicks()
        // Retry reruns the search with the table's current query, not the one that failed.
        searchResultView.setRetryButtonClickedListener {
            searchDataSource.search(getQueryString())
        }

        searchResultView.getPullRefreshRecyclerView().setOnClickFootViewListener {
            searchDataSource.loadMore(getQueryString())

            false
        }
    }

    private fun getQueryString() : String {
        // Falls back to an empty string when the table or its query is null.
        table?.queryString?.run {
            return this
        }

        return ""
    }

    private fun bindItemClicks() {
        searchResultAdapter.setOnItemClickListener { viewHolder, listItem ->
            listItem ?: return@setOnItemClickListener

            when(listItem.getItemViewType()) {
               R.layout.e_ -> {
                   val tipItem = listItem as? SearchTipItem

                   tipItem?.apply {
                       // a tip of type 1 retries the current search
                       if(iconRes == 1)  searchDataSource.search(getQueryString())
                   }
               }
                R.layout.g2 -> {
                    val articleItem = listItem as? SearchArticleItem

                    articleItem?.run {
                        val item = getItem()
                        // The playlist comes from the view's R.id.af tag. Without it the click
                        // neither launches the player nor reports.
                        val voicePlaylist: VoicePlaylist? = viewHolder.itemView?.getTag(R.id.af) as? VoicePlaylist

                        voicePlaylist?.run {
                            AudioListActivity.launcher.launch(context , this , item ,
                                    ChannelItem(voicePlaylist.getCoverUrl(),""), "searchResultPage")

                            BossReportBuilder("dop_listen_action")
                                    .put2("fromPage", "searchResultPage")
                                    .put2("subType", "audioClick")
                                    .put2("articleId", item.getArticle_id())
                                    .put2("voiceId", item.getFirstVoiceId())
                                    .send()
                        }
                    }
                }
                R.layout.g3 -> {
                    val anchorItem = listItem as? SearchAnchorItem

                    anchorItem?.run {
                        val data = this.anchorInfo
                        CpHomePageActivity.start(context
                            ,data.user_id
                            ,data.user_name
                            ,data.user_icon
                            ,data.relation_status.toString())

                        BossReportBuilder("dop_anchor_click")
                                .put2("userId", data.user_id)
                                .put2("fromPage", "searchResultPage")
                                .send()
                    }
                }
            }
        }
    }

    fun stopSearch() {
        searchDataSource.reset()
    }

    fun restartSearch() {
        // Resets the presenter before searching again, so the new search does not continue from
        // the previous state.
        stopSearch()
        searchDataSource.search(getQueryString())
    }

    override fun showEmpty() {
        searchResultView.setState(0)

        // An empty result also unsubscribes the adapter's events.
        searchResultAdapter.unsubscribeEvents()
    }

    override fun showLoading() {
        searchResultView.setState(3)
    }

    override fun onDataLoaded(list : List<ListItem>) {
        // The view returns to state 0 whether or not rows arrived.
        searchResultView.setState(0)

        if (list.isEmpty()) {
            // An empty page leaves the adapter's rows and the footer as they were.
            searchResultAdapter.isClickEnabled()
        } else {
            searchResultAdapter.setData2(list)

            // The footer is set up only after a non-empty page, using values read from the
            // presenter at that moment.
            searchResultView.getPullRefreshRecyclerView().setFootViewAddMore(true, searchDataSource.resetDataState(), searchDataSource.preloadAudioData())
        }
    }
}
