/*
 * Hosts the message list screen. It finds the pull-to-refresh layout and its recycler view,
 * attaches a MessageAdapter, and forwards first load, retry, pull-to-refresh and footer clicks to
 * a MessagePresent, which answers through the MessageView methods. initView wires the views and
 * listeners before the first load starts. Until the fragment is destroyed, it also listens on
 * RxBus for AnchorFollowEvent and rewrites the relation status of loaded rows that come from the
 * followed user.
 */
package com.tencent.dreamreader.components.MyMessage.Message

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.components.MyMessage.Message.Model.MessageItem
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.framework.decoration.DividerItemDecoration
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers

class MessageFragment : CachedFragment(), MessageContract.MessageView {
    /**
     * Resolved lazily on first access, so mRootView must already hold the inflated layout by then;
     * initView is the first place that reads it.
     */
    val mPullRefreshFrameLayout: PullToRefreshRecyclerFrameLayout by lazy {
        mRootView.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.mPullRefreshLayout)
    }
    private val mRecyclerView: PullRefreshRecyclerView by lazy {
        // The cast throws if the frame layout holds any other recycler view type.
        mPullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
    }
    /**
     * The presenter keeps this fragment as its view, so its callbacks call straight back into the
     * methods below.
     */
    private val mPresent: MessagePresent by lazy { MessagePresent(this) }
    private val mAdapter: MessageAdapter by lazy {
        MessageAdapter(this@MessageFragment.getContext())
    }

    override fun initView() {
        super.initView()
        // The adapter is attached before loadData runs, so results delivered through setItems have
        // an adapter to fill.
        setupRecyclerView()
        setupListeners()
        // true asks the presenter to switch to the loading state first; pull-to-refresh passes
        // false, so the current content stays on screen while it reloads.
        loadData(true)
    }

    private fun setupRecyclerView() {
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(DividerItemDecoration())
    }

    private fun setupListeners() {
        // Retry takes the same path as the first load, including the loading state.
        mPullRefreshFrameLayout.setRetryButtonClickedListener { loadData(true) }
        mRecyclerView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            override fun onFootClick(eventId: Int): Boolean {
                loadMore()
                return false
            }
        })

        mRecyclerView.setOnRefreshListener(object : AbsPullRefreshRecyclerView.RefreshListener {
            override fun onRefresh() {
                loadData(false)
            }
        })

        subscribeAnchorEvent()
    }


    private fun subscribeAnchorEvent() {
        RxBus.getDefault()
                .toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                .subscribe {
                    // Updates the follow status on every message sent by the user in the event
                    it?.apply {
                        // Scans every loaded row: if rows 0 and 3 were sent by userId, both get
                        // the new status and the list is refreshed once.
                        var count = mAdapter.dataCount
                        var changed = false
                        for (i in 0 until count) {
                            var item = mAdapter.getItem2(i)
                            if (item.from == userId) {
                                item.relation_status = relationStatus.toString()
                                changed = true
                            }
                        }
                        // The adapter is notified only when at least one row changed, which avoids
                        // rebinding every row for events about users who are not in the list.
                        if (changed) {
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
    }

    override fun showEmpty() {
        // The empty text is set before the layout switches to state 1.
        mPullRefreshFrameLayout.setEmptyText("暂时没有消息")
        mPullRefreshFrameLayout.setState(1)
    }

    override fun showLoading() {
        mPullRefreshFrameLayout.setState(3)
    }

    override fun showError() {
        mPullRefreshFrameLayout.setState(2)
    }

    override fun setItems(items: MutableList<MessageItem>?) {
        mAdapter.setData2(items)
    }

    override fun setLoadMoreEnabled(isLoadMoreEnabled: Boolean) {
        mRecyclerView.finishRefresh(isLoadMoreEnabled)
    }

    override fun showFootView(isShowFoot: Boolean, isShowError: Boolean) {
        // The first argument is always true; the presenter's two flags decide whether the footer
        // appears and whether it shows its error form.
        mRecyclerView.setFootViewAddMore(true, isShowFoot, isShowError)
    }

    override fun addItems(items: MutableList<MessageItem>?) {
        // Rows from later pages are added after the existing ones, while setItems above replaces
        // the whole list.
        mAdapter.appendData(items)
    }

    override fun showContent() {
        mPullRefreshFrameLayout.setState(0)
    }

    private fun loadData(isRefresh: Boolean) {
        mPresent.loadData(isRefresh)
    }

    private fun loadMore() {
        mPresent.loadMore()
    }

    override fun getLayoutResId(): Int = R.layout.eq
    override fun getFromPage(): String {
        return "myMsgPage"
    }

}
