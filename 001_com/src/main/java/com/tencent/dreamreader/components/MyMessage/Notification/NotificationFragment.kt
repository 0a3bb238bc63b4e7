/*
 * Shows the notification list inside a pull-to-refresh recycler view and hands every load to
 * NotificationPresent, which calls back through the view contract. The fragment maps those
 * callbacks to frame-layout state codes, adapter updates and footer updates. Its views are
 * resolved lazily from mRootView on first access, so nothing may touch them before the root view
 * exists. initView wires the adapter and listeners before the first load, so results always have
 * an adapter to land in.
 */
package com.tencent.dreamreader.components.MyMessage.Notification

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.MyMessage.Notification.Model.NotificationItem
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.framework.decoration.DividerItemDecoration
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

class NotificationFragment : CachedFragment(), NotificationContract.NotificationContractView {

    /**
     * Resolved on first access, so mRootView must already be inflated; initView is the first
     * caller.
     */
    val mPullRefreshFrameLayout: PullToRefreshRecyclerFrameLayout by lazy {
        mRootView.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.id.mPullRefreshLayout)
    }
    val mRecyclerView: PullRefreshRecyclerView by lazy {
        // The unchecked cast throws if the layout's inner recycler is not a
        // PullRefreshRecyclerView.
        mPullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
    }
    val mPresent: NotificationPresent by lazy { NotificationPresent(this) }
    /**
     * The context is captured when the adapter is first touched, in setupRecyclerView.
     */
    val mAdapter: NotificationAdapter by lazy { NotificationAdapter(this@NotificationFragment.getContext()) }

    override fun initView() {
        super.initView()
        setupRecyclerView()
        bindListeners()
        // Called last, so the first result finds the adapter and listeners already set.
        loadData(true)
    }

    private fun setupRecyclerView() {
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.addItemDecoration(DividerItemDecoration())
    }

    private fun bindListeners() {
        mPullRefreshFrameLayout.setRetryButtonClickedListener { v ->
            loadData(true)
        }
        mRecyclerView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            override fun onFootClick(eventId: Int): Boolean {
                loadMoreData()
                return false
            }
        })
        // Pull-to-refresh passes false, so the presenter does not call showLoading on this path.
        mRecyclerView.setOnRefreshListener(object : AbsPullRefreshRecyclerView.RefreshListener {
            override fun onRefresh() {
                loadData(false)
            }
        })
    }

    override fun showError() {
        // The state codes used here are 0 in showContent, 1 in showEmpty, 2 in showError and 3 in
        // showLoading.
        mPullRefreshFrameLayout.setState(2)
    }

    override fun showEmpty() {
        // The text is set before the state switches to 1, so the empty view shows the message at
        // once.
        mPullRefreshFrameLayout.setEmptyText("暂时没有通知")
        mPullRefreshFrameLayout.setState(1)
    }

    override fun showContent() {
        mPullRefreshFrameLayout.setState(0)
    }

    override fun showLoading() {
        mPullRefreshFrameLayout.setState(3)
    }

    /**
     * The first argument is always true; hasMore and isFailed come straight from the presenter.
     */
    override fun onRequestFinished(hasMore: Boolean, isFailed: Boolean) {
        mRecyclerView.setFootViewAddMore(true, hasMore, isFailed)
    }

    override fun showRefreshData(items: List<NotificationItem>) {
        // Refresh results go through setData2, while load-more results go through appendData.
        mAdapter.setData2(items)
    }

    override fun showMoreData(items: List<NotificationItem>) {
        mAdapter.appendData(items)
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        // Only loadNotifications calls this, with true on success and false on error; the flag
        // ends the pull-refresh through finishRefresh.
        mRecyclerView.finishRefresh(enabled)
    }

    private fun loadData(refresh: Boolean) {
        mPresent.loadNotifications(refresh)
    }

    private fun loadMoreData() {
        mPresent.loadMore()
    }

    override fun getFromPage(): String? {
        return "myNoticePage"
    }

    override fun getLayoutResId(): Int {
        return R.layout.f3
    }

}
