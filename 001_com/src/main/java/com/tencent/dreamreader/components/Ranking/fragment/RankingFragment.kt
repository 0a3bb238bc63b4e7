/*
 * Shows one ranking page, chosen by its page type argument, as a pull-to-refresh list with a
 * hidden header row for the reader's own rank. The fragment builds the list and then hands control
 * to RankingPresent. The presenter calls back through RankingView to switch the frame layout's
 * state, fill the adapter, update the footer and report the reader's rank. Follow events from the
 * bus patch matching rows in place, and destroying the fragment releases the presenter.
 */
package com.tencent.dreamreader.components.Ranking.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.framework.decoration.DividerItemDecoration
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class RankingFragment : CachedFragment(), RankingView {
    companion object {
        /**
         * Stores the page type under the page_type key, which onCreate reads back into pageType.
         */
        fun newInstance(pageType: String): RankingFragment {
            val fragment = RankingFragment()
            val args = Bundle()
            args.putString("page_type", pageType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.d2

    private var rankingItemInfo: RankingItemInfo? = null

    /**
     * Header row for the reader's own rank. It starts hidden and is shown only by scrollToMyRank,
     * when that rank lies beyond the loaded rows.
     */
    private val myRankView by lazy {
        RankingListItemView(activity).apply {
            if (visibility != View.GONE) visibility = View.GONE
            setBackgroundColor(Color.parseColor("#fffbea"))
        }
    }

    private val mPullRefreshFrameLayout: PullToRefreshRecyclerFrameLayout by lazy {
        mRoot.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.mPullRefreshLayout)
    }

    private val mRecyclerView: PullRefreshRecyclerView by lazy {
        mPullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
    }

    /**
     * The adapter and presenter read pageType the first time they are used, so neither may be
     * touched before onCreate has set it.
     */
    private val mAdapter: RankingListAdapter by lazy {
        RankingListAdapter(activity, pageType)
    }

    private val mPresent: RankingPresent by lazy {
        RankingPresent(pageType, this)
    }

    private var pageType: String = ""

    /**
     * Maps the page type to a name for reporting: day gives daily, all gives allRankPage, and any
     * other value falls back to the parent's answer.
     */
    override fun getFromPage(): String = when (pageType) {
        "day" -> "daily"
        "all" -> "allRankPage"
        else -> super.getFromPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments.getString("page_type").let {
            pageType = it
        }
    }

    override fun onDestroy() {
        mPresent.release()
        super.onDestroy()
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        initListeners()
    }

    private fun initRecyclerView() {
        // The header is added before the adapter is set. Loading is then shown and the presenter
        // is told the page is visible, so data that arrived earlier is drawn at once.
        mRecyclerView.addHeaderView(myRankView)
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.addItemDecoration(DividerItemDecoration().apply { setHideFirstDivider(true) })
        showLoading()
        mPresent.onVisible()
    }

    private fun initListeners() {
        mPullRefreshFrameLayout.setRetryButtonClickedListener { _ ->
            reload(true)
        }
        mRecyclerView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            override fun onFootClick(state: Int): Boolean {
                loadMore()
                return false
            }
        })
        subscribeAnchorEvents()
    }

    private fun subscribeAnchorEvents() {
        // Events are observed on the main thread because rows are changed and the adapter notified
        // here. The subscription is bound to DESTROY, so it ends with the fragment.
        RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : Action1<AnchorFollowEvent> {
                    override fun call(event: AnchorFollowEvent?) {
                        if (event != null) {
                            var hasModify = false
                            // Every row whose user_id matches is updated, since one user can
                            // appear more than once. The adapter is refreshed once, and only if
                            // something changed.
                            for (index in 0 until mAdapter.getDataCount()) {
                                val item = mAdapter.getItem2(index)
                                if (item.user_id == event.userId) {
                                    item.relation_status = event.relationStatus.toString()
                                    hasModify = true
                                }
                            }
                            if (hasModify) {
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }

    private fun reload(showLoadingState: Boolean) {
        mPresent.loadNextPage(showLoadingState)
    }

    private fun loadMore() {
        mPresent.loadNextPage(false)
    }

    override fun showError(errMsg: String) {
        mPullRefreshFrameLayout.setErrorText(errMsg)
        mPullRefreshFrameLayout.setState(2)
    }

    override fun showEmpty() {
        mPullRefreshFrameLayout.setEmptyText("暂无榜单")
        mPullRefreshFrameLayout.setState(1)
    }

    override fun showMyRank(itemInfo: RankingItemInfo?) {
        rankingItemInfo = itemInfo
        rankingItemInfo?.let {
            if (it.rank_num?.isNotEmpty() == true) {
                // The scroll is delayed 200 ms because the presenter calls this before
                // showRankingList. The delay lets the count check in scrollToMyRank see the new
                // list.
                mPullRefreshFrameLayout.postDelayed(::scrollToMyRank, 200)
            }
        }
    }

    private fun scrollToMyRank() {
        rankingItemInfo?.let { info ->
            info.rank_num?.let {
                // A rank that is not a number becomes Integer.MAX_VALUE, which is always above the
                // row count, so it falls into the header branch.
                val rank = try {
                    it.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Integer.MAX_VALUE
                }
                // If the rank is among the loaded rows, the list scrolls a little past it: rank 10
                // with 20 rows scrolls to min(13, item count), which is 13. Ranks 1 to 3 leave the
                // list at the top. Otherwise the header shows the reader's row with that rank.
                if (mAdapter.getDataCount() >= rank) {
                    if (rank > 3) {
                        val offset = Math.min(rank + 3, mAdapter.getItemCount())
                        mRecyclerView.scrollToPosition(offset)
                    }
                } else {
                    if (myRankView.visibility != View.VISIBLE) myRankView.visibility = View.VISIBLE
                    myRankView.setData(info, rank, pageType)
                }
            }
        }
    }

    override fun showRankingList(list: MutableList<RankingItemInfo>?) {
        mAdapter.setData2(list)
        mPullRefreshFrameLayout.setState(0)
    }

    override fun showLoading() {
        mPullRefreshFrameLayout.setState(3)
    }

    override fun onLoadComplete(hasMore: Boolean, isFailed: Boolean) {
        mRecyclerView.setFootViewAddMore(true, hasMore, isFailed)
    }

    override fun showLoadMore(loadMore: Boolean) {
        mRecyclerView.setAutoLoading(loadMore)
    }
}
