/*
 * Shows the topic list in a pull-to-refresh recycler view, with loading driven by a
 * TopicArticlePresenter that receives this activity as its TopicListView. onCreate sets the
 * layout. initView then wires the back button, retry button, footer taps, adapter and decoration,
 * sets state 3 and requests the first page. The presenter answers through showContent, showError
 * and onDataLoaded, which switch the layout state or copy its items into the adapter. Every load,
 * whether first, retried or from the footer, goes through loadNextPage.
 */
package com.tencent.dreamreader.components.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.topic.list.TopicListAdapter
import com.tencent.dreamreader.components.topic.list.TopicListItemDecoration
import com.tencent.dreamreader.components.topic.view.TopicListTitleBar
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.extension.runIfNetworkAvailable
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

class TopicListActivity: BaseActivity(), TopicListView {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TopicListActivity::class.java))
        }
    }

    /**
     * Lazy, so the lookup happens on first use, which must come after setContentView in onCreate.
     */
    private val listView by lazy { findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.listLayout).getPullRefreshRecyclerView() }
    private val adapter by lazy { TopicListAdapter(this) }
    private val presenter by lazy { TopicArticlePresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b2)
        initView()
    }

    private fun initView() {
        findViewById<TopicListTitleBar>(ResourceIds.ViewIds.topicListTitleBar).apply {
            setLeftBtnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    quitActivity()
                }
            })
        }

        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.listLayout).apply {
            // Retry repeats the initial sequence, state 3 then loadNextPage, inside
            // runIfNetworkAvailable.
            setRetryButtonClickedListener {
                runIfNetworkAvailable {
                    setState(3)
                    presenter.loadNextPage()
                }
            }
        }

        with(listView) {
            setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
                override fun onFootClick(type: Int): Boolean {
                    presenter.loadNextPage()
                    return false
                }
            })
            setAdapter(this@TopicListActivity.adapter)
            addItemDecoration(TopicListItemDecoration())

        }
        // showContent and showError later move the layout from state 3 to 0 or 2.
        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.listLayout)
            .setState(3)
        presenter.loadNextPage()
    }



    override fun showContent() {
        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.listLayout)
            .setState(0)
    }

    override fun showError(error: String) {
        // The error text is not displayed; only the layout state changes.
        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.listLayout)
            .setState(2)
    }

    override fun onDataLoaded(isRefresh: Boolean, hasMore: Boolean, isEmpty: Boolean) {
        // Hands over the presenter's whole item list and redraws every row, then updates the
        // footer from the three flags.
        adapter.setData2(presenter.getItems())
        adapter.notifyDataSetChanged()
        listView.setFootViewAddMore(isRefresh,hasMore,isEmpty)
    }
}
