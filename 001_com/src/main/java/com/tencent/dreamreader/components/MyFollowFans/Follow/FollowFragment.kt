/*
 * Shows the list of users an anchor follows, keyed by the anchor id in the fragment arguments.
 * initView wires the recycler to a FollowAdapter, hooks retry, footer, pull-to-refresh and
 * status-page taps to the presenter, subscribes to follow events, then starts the first load. The
 * presenter answers through the View2 methods, which switch the StatusLayout page or hand rows to
 * the adapter. Follow events patch matching rows in place until the fragment is destroyed.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow

import android.os.Bundle
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.components.MyFollowFans.Follow.Model.FollowItem
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.framework.decoration.DividerItemDecoration
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.player.view.status.statusview.OnStateClickListener
import com.tencent.dreamreader.player.view.status.statusview.StatusDisplay
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers

class FollowFragment :CachedFragment(), FollowContract.View2 {
    companion object {
        val ANCHOR_ID = "anchor_id"
        private val FROM = "from"
        /**
         * Both strings go into the arguments Bundle; ANCHOR_ID is read back by getAnchorId,
         * getTargetName and the presenter.
         */
        fun newInstance(anchorId: String, from: String) : FollowFragment {
            val fragment = FollowFragment()
            val bundle = Bundle()
            bundle.putString(ANCHOR_ID, anchorId)
            bundle.putString(FROM, from)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.eq
    }

    override fun getFromPage(): String {
        // The page counts as the viewer's own only when logged in and the argument id equals the
        // login user id; a logged-out viewer always gets anchorFollowPage.
        if (LoginManager.isLogin() && getAnchorId() == LoginManager.getUserId()) {
            return "myFollowPage"
        } else {
            return "anchorFollowPage"
        }
    }

    private fun getAnchorId() : String {
        // Falls back to an empty string when the arguments or the key are absent.
        return arguments?.getString(ANCHOR_ID) ?: ""
    }

    /**
     * These views are looked up on first access, so they may only be touched after mRootView has
     * been inflated.
     */
    val mStatusLayout by lazy {
        mRootView.findViewById<StatusLayout>(ResourceIds.ViewIds.followStatusLayout)
    }

    val mPullRefreshFrameLayout by lazy {
        mRootView.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.mPullRefreshLayout)
    }

    val mRecyclerView by lazy {
        mPullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
    }

    /**
     * Created on first use, which here is the loadData call at the end of initView.
     */
    val mPresent by lazy {
        FollowPresenter(this, arguments.getString(ANCHOR_ID))
    }

    val mAdapter by lazy {
        FollowAdapter(this@FollowFragment.getContext())
    }

    override fun initView() {
        super.initView()
        // The adapter and listeners are set before loadData so the presenter's first answer has a
        // list and handlers to reach.
        setupRecyclerView()
        setupListeners()
        loadData(true)
    }

    private fun setupRecyclerView() {
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(DividerItemDecoration())
    }

    private fun setupListeners() {
        mPullRefreshFrameLayout.setRetryButtonClickedListener {
            loadData(true)
        }
        // A footer tap asks the presenter for the next page.
        mRecyclerView.setOnClickFootViewListener {
            loadMore()
            false
        }
        // Pull-to-refresh passes false to the presenter, whereas the first load and retries pass
        // true.
        mRecyclerView.setOnRefreshListener {
            onRefresh()
        }
        // Taps on the status page reload only while the empty or error state is shown.
        mStatusLayout.setOnStateClickListener(object : OnStateClickListener {
            override fun onStateClick(state: PageStatus) {
                loadData(true)
            }
        }, PageStatus.STATUS_EMPTY, PageStatus.STATUS_ERROR)
        subscribeRelationEvent()
    }

    private fun subscribeRelationEvent() {
        // Events are delivered on the main thread because the handler changes adapter data, and
        // the subscription ends when the fragment reaches DESTROY.
        RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                .subscribe({ event: AnchorFollowEvent? ->
                    // Sync the relation status of the matching user in the list
                    if (event != null) {
                        val count = mAdapter.getDataCount()
                        var dataChanged:Boolean = false
                        // Every row is scanned, so several rows with the same user_id are all
                        // updated, and the adapter is notified at most once.
                        for (index in 0 until count) {
                            val item: FollowItem = mAdapter.getItem2(index)
                            if (item.user_id == event.userId) {
                                item.relation_status = event.relationStatus.toString()
                                dataChanged = true
                            }
                        }
                        if (dataChanged) {
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    override fun showError() {
        mStatusLayout.showStatus(PageStatus.STATUS_ERROR)
    }

    private fun getTargetName():String {
        // Picks the subject of the empty tip: 我 when the logged-in user views their own list,
        // otherwise TA.
        return if (LoginManager.isLogin() && arguments.getString(ANCHOR_ID) == LoginManager.getUserId()) "我" else "TA"
    }

    override fun showEmpty() {
        (mStatusLayout.getStatusView(PageStatus.STATUS_EMPTY) as? StatusDisplay)?.setTips("${getTargetName()}还没关注其他好声音")
        mStatusLayout.showStatus(PageStatus.STATUS_EMPTY)
    }

    override fun showContent() {
        mStatusLayout.showStatus(PageStatus.STATUS_CONTENT)
    }

    override fun showLoading() {
        mStatusLayout.showStatus(PageStatus.STATUS_LOADING)
    }

    override fun showFootView(addMore: Boolean, action: Boolean) {
        // The first flag is always true; only addMore and action come from the presenter.
        mRecyclerView.setFootViewAddMore(true, addMore, action)
    }

    override fun setData(list: List<FollowItem>) {
        mAdapter.setData2(list)
    }

    override fun addData(list: List<FollowItem>) {
        mAdapter.appendData(list)
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        mRecyclerView.finishRefresh(enabled)
    }

    fun onRefresh() {
        mPresent.loadData(false)
    }

    private fun loadData(isRefresh: Boolean) {
        mPresent.loadData(isRefresh)
    }

    private fun loadMore() {
        mPresent.loadMore()
    }

}
