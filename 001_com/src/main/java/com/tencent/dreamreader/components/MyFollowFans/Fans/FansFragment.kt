/*
 * Shows a pull-to-refresh list of an anchor's fans and acts as the view half of a presenter pair.
 * It builds the adapter and presenter lazily, wires retry, footer click and pull-to-refresh to the
 * presenter, and implements the FansView methods the presenter calls back with items and states.
 * The anchor id comes from the arguments set by newInstance, and initView starts the first load
 * with the loading view shown. While the fragment lives, follow events from the bus patch the
 * relation status of matching rows in place.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans

import android.os.Bundle
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.components.MyFollowFans.Fans.Model.FansItem
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.framework.decoration.DividerItemDecoration
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Description: <FansFragment><br>
 */
class FansFragment: CachedFragment(), FansContract.FansView{

    companion object {
        private val ANCHOR_ID_KEY = "anchor_id"

        private val FROM_KEY = "from"

        /**
         * The arguments carry the anchor id and source. mPresent reads the anchor id without a
         * null check, so the fragment needs to be created through this factory or with equivalent
         * arguments.
         */
        fun newInstance(anchorId: String, from: String): FansFragment {
            val fragment = FansFragment()
            val args = Bundle()
            args.putString(getAnchorIdKey(), anchorId)
            args.putString(getFromKey(), from)
            fragment.arguments = args
            return fragment
        }

        fun getAnchorIdKey(): String {
            return ANCHOR_ID_KEY
        }

        private fun getFromKey(): String {
            return FROM_KEY
        }
    }

    /**
     * Reports "myFansPage" only when a user is logged in and the anchor id equals that user's id,
     * and "anchorFansPage" otherwise, including when logged out.
     */
    override fun getFromPage(): String {
        val from: String
        if (LoginManager.isLogin() && getAnchorId() == LoginManager.getUserId())
            from = "myFansPage"
        else
            from = "anchorFansPage"
        return from
    }

    /**
     * Resolved lazily from mRootView, so the first access has to happen after the root view
     * exists, as it does in initView.
     */
    val mPullRefreshFrameLayout: PullToRefreshRecyclerFrameLayout by lazy {
        mRootView.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.mPullRefreshLayout)
    }

    val mRecyclerView: PullRefreshRecyclerView by lazy {
        mPullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
    }

    /**
     * Created on first use from the anchor id argument, and arguments.getString is called here
     * without a safe call.
     */
    val mPresent: FansPresent by lazy {
        FansPresent(this, arguments.getString(getAnchorIdKey()))
    }

    val mAdapter: FansAdapter by lazy {
        FansAdapter(getContext())
    }

    private fun getAnchorId(): String {
        return arguments?.getString(getAnchorIdKey()) ?: ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.eq
    }

    /**
     * Order matters here: the adapter and listeners are attached before fetchData(true), so
     * results and refresh callbacks land in a bound list.
     */
    override fun initView() {
        super.initView()

        setupRecyclerView()
        setListeners()
        fetchData(true)
    }

    private fun setupRecyclerView() {
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.addItemDecoration(DividerItemDecoration())
    }

    private fun setListeners() {
        // Retry runs a full fetch with the loading view, the same as the first load.
        mPullRefreshFrameLayout.setRetryButtonClickedListener { fetchData(true) }

        mRecyclerView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            override fun onFootClick(state: Int): Boolean {
                loadMore()
                return false
            }
        })

        // Pull-to-refresh fetches page 1 again without showing the loading view.
        mRecyclerView.setOnRefreshListener(object : AbsPullRefreshRecyclerView.RefreshListener {
            override fun onRefresh() {
                this@FansFragment.onRefresh()
            }
        })

        subscribeAnchorEvents()
    }

    /**
     * Events are delivered on the main thread because they mutate adapter items and notify the
     * adapter. The subscription ends when the fragment reaches DESTROY.
     */
    private fun subscribeAnchorEvents() {
        RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilFragmentEvent(FragmentEvent.DESTROY))
                .subscribe(object : Action1<Any?> {

                    override fun call(o: Any?) {
                        onAnchorFollow(o as AnchorFollowEvent?)
                    }

                    private fun onAnchorFollow(event: AnchorFollowEvent?) {
                        if (event == null) {
                            return
                        }
                        // Every row whose user_id matches is updated, so duplicate rows for one
                        // user all change. The adapter is notified once, and only if at least one
                        // row matched.
                        var contains = false
                        for (i in 0 until mAdapter.getDataCount()) {
                            val item = mAdapter.getItem2(i)
                            if (item.user_id == event.userId) {
                                item.relation_status = event.relationStatus.toString()
                                contains = true
                            }
                        }
                        if (contains) {
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                })
    }

    override fun showError() {
        mPullRefreshFrameLayout.setState(2)
    }

    private fun getAnchorName(): String {
        // Returns "我" on the logged-in user's own fans page and "TA" for anyone else, and is used
        // as the subject of the empty-state text.
        return if (LoginManager.isLogin() && arguments.getString(getAnchorIdKey()) == LoginManager.getUserId()) "我" else "TA"
    }

    override fun showEmpty() {
        mPullRefreshFrameLayout.setEmptyText(getAnchorName() + "还没有粉丝～")
        mPullRefreshFrameLayout.setState(1)
    }

    override fun showContent() {
        mPullRefreshFrameLayout.setState(0)
    }

    override fun showLoading() {
        mPullRefreshFrameLayout.setState(3)
    }

    /**
     * The first argument is always true here, while hasMore and isFailed come straight from the
     * presenter.
     */
    override fun showLoadMore(hasMore: Boolean, isFailed: Boolean) {
        mRecyclerView.setFootViewAddMore(true, hasMore, isFailed)
    }

    override fun setItems(items: MutableList<FansItem>?) {
        mAdapter.setData2(items)
    }

    override fun appendItems(items: MutableList<FansItem>?) {
        mAdapter.appendData(items)
    }

    override fun setRefreshing(refreshing: Boolean) {
        mRecyclerView.finishRefresh(refreshing)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Public entry for pull-to-refresh; unlike the initial load, it keeps the current list visible
     * while page 1 is fetched.
     */
    fun onRefresh() {
        mPresent.fetchData(false)
    }

    private fun fetchData(showLoadingView: Boolean) {
        mPresent.fetchData(showLoadingView)
    }

    private fun loadMore() {
        mPresent.loadMore()
    }

}
