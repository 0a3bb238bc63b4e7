/*
 * Hosts a pull-to-refresh list of followed items with a follower bar as its header, fed by a
 * FollowPageDataManager that GlobalVoiceSourceManager looks up or creates by cache id. initView
 * wires the recycler view, shows the loading status, subscribes to bus events and starts the first
 * loadMore. The manager then calls back through onItemsLoaded, onLoadFinished and onStatusChanged
 * to fill the adapter and switch the StatusLayout. Pull, retry, footer taps, login changes and
 * status-page clicks all route back into the manager's refresh, loadMore or clearData. Anchor
 * follow events only set pendingReset, which checkAndLoadData acts on at the next resume or
 * status-page click.
 */
package com.tencent.dreamreader.components.Follow

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.ScrollHeaderLayout
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.Follow.View.FollowDataCallback
import com.tencent.dreamreader.components.Follow.View.RefreshResultView
import com.tencent.dreamreader.components.Follow.View.channel.FollowListAdapter
import com.tencent.dreamreader.components.Follow.View.channel.ItemSpaceDecoration
import com.tencent.dreamreader.components.Follow.View.followsbar.FollowerBarView
import com.tencent.dreamreader.components.Follow.data.FollowPageDataManager
import com.tencent.dreamreader.components.channel.ChannelActionListener
import com.tencent.dreamreader.components.login.event.LoginEvent
import com.tencent.dreamreader.components.main.SearchBarAnimHelper
import com.tencent.dreamreader.components.miniplayer.MiniPlayerView
import com.tencent.dreamreader.components.miniplayer.matcher.DefaultMatcher
import com.tencent.dreamreader.components.view.AudioPlayScrollable
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.runIfNetworkAvailable
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.framework.fragment.BaseTabFragment
import com.tencent.dreamreader.player.PlaySource
import com.tencent.dreamreader.player.abs.playlist.ProgressListener
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class FollowFragment : BaseTabFragment(), FollowDataCallback, FollowParent, ChannelActionListener, AudioPlayScrollable {


    private val tag = "FollowFragment"
    /**
     * Built on first use from a bundle holding the manager's cache id. The cast throws if the
     * holder returns a provider of another type, and setting view sends the manager's callbacks to
     * this fragment.
     */
    private val mFollowDataManager: FollowPageDataManager by lazy {
        val bundle = Bundle()
        bundle.putString("key_cache_id", FollowPageDataManager.id)
        val provider = GlobalVoiceSourceManager.getInstanceHolder().getOrCreateProvider(bundle) as FollowPageDataManager
        provider.view = this
        provider
    }


    /**
     * Resolved on first use, so it must not be touched before mRootView holds the inflated layout.
     */
    private val mPullRefreshFrameLayout: PullToRefreshRecyclerFrameLayout by lazy {
        mRootView.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.mPullRefreshLayout)
    }

    private val mRecyclerView: PullRefreshRecyclerView by lazy {
        // The cast assumes the layout's inner recycler view is a PullRefreshRecyclerView.
        mPullRefreshFrameLayout.pullRefreshRecyclerView as PullRefreshRecyclerView
    }

    /**
     * The adapter reads its rows from the same manager that loads them, so clearing the manager
     * affects what the adapter can show.
     */
    private val mAdapter: FollowListAdapter by lazy {
        FollowListAdapter(mFollowDataManager, this)
    }

    /**
     * Needs context, so first access must come after the fragment is attached.
     */
    private val followBar: FollowerBarView by lazy {
        FollowerBarView(context).apply {
            parentView = this@FollowFragment
        }
    }

    override fun getFromPage(): String {
        return "channelCategoryPage"
    }

    init {
        // Set in init so the key is in place before any lifecycle callback of the base fragment
        // runs.
        channelKey = "tab_explorer"
    }

    /**
     * The recycler view and listeners are wired and the event subscriptions made before the first
     * loadMore, so its callbacks find the adapter attached and the loading status showing.
     */
    override fun initView() {
        super.initView()
        setupRecyclerView()
        showLoadingStatus()
        subscribeEvents()
        mFollowDataManager.loadMore()
    }

    override fun onDestroy() {
        super<BaseTabFragment>.onDestroy()
    }

    /**
     * Adds the search-bar scroll listener that onPagePause and onFragmentPause remove, refreshes
     * the rows, reloads if a follow change set pendingReset while the page was away, and resets
     * the follower bar before the base resume runs.
     */
    override fun onPageResume() {
        mRecyclerView.addOnScrollListener(SearchBarAnimHelper.getInstance().scrollListener)
        MiniPlayerView.findMiniPlayer(activity)?.setIdentifier(DefaultMatcher())
        notifyAdapterChanged()
        checkAndLoadData()
        followBar.resetAndReport()

        super.onPageResume()
    }

    override fun onPagePause() {
        super.onPagePause()
        mRecyclerView.removeOnScrollListener(SearchBarAnimHelper.getInstance().scrollListener)
    }

    /**
     * Incoming intents are ignored by this page.
     */
    override fun handleIntent(intent: Intent?) {

    }

    /**
     * Any data-change notice triggers a full refresh through the manager rather than a local
     * update.
     */
    override fun onDataChanged() {
        mFollowDataManager.refresh()
    }

    override fun getLogTag(): String {
        return "tab_explorer"
    }

    override fun getLayoutResId(): Int {
        return R.layout.cm
    }

    /**
     * Reloads only when a reset is pending. The data is cleared first, so loadMore
     * starts from an empty list.
     */
    fun checkAndLoadData() {
        if (mFollowDataManager.pendingReset) {
            mFollowDataManager.clearData()
            mFollowDataManager.loadMore()
        }
    }

    private fun notifyAdapterChanged() {
        mAdapter.onResume()
    }

    private fun setupRecyclerView() {
        mRecyclerView.apply {

            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemSpaceDecoration())

        }
        // The follower bar is added as a header view, so it scrolls with the items.
        mRecyclerView.addHeaderView(followBar)

        // Runs only when the network is up. onStatusChanged(3) switches the page to the loading
        // status before the fetch.
        mPullRefreshFrameLayout.setRetryButtonClickedListener {
            runIfNetworkAvailable {
                onStatusChanged(3)
                mFollowDataManager.loadMore()
            }
        }

        // Tapping the footer asks the manager for the next page.
        mRecyclerView.setOnClickFootViewListener {
            mFollowDataManager.loadMore()
            false
        }
        // The list data and the follower bar both refresh as soon as the pull starts; release does
        // nothing.
        mRecyclerView.setOnPullToRefreshListener(object : AbsPullRefreshRecyclerView.PullToRefreshListener {
            override fun onPullStart() {
                mFollowDataManager.refresh()
                followBar.refresh()
            }

            override fun onPullRelease() {
                // ignore
            }
        })
        // Clicking the error or empty page forces pendingReset, so checkAndLoadData clears the
        // data and loads from the start. The listener is attached only if the root view and
        // container are found.
        mRootView?.findViewById<StatusLayout>(ResourceIds.ViewIds.follow_fragment_container)?.setOnStateClickListener(object : PageStatusListener {
            override fun onPageStatusChanged(status: PageStatus) {
                showLoadingStatus()
                mFollowDataManager.pendingReset = true
                checkAndLoadData()
            }
        }, PageStatus.STATUS_ERROR, PageStatus.STATUS_EMPTY)

        // Each progress number the manager reports is shown by the refresh-result view, looked up
        // on every call; nothing happens if the view is absent.
        mFollowDataManager.listener = object : ProgressListener {
            override fun notifyProgress(position: Int) {
                mRootView?.findViewById<RefreshResultView>(ResourceIds.ViewIds.refreshResultView)?.showResult(position)
            }
        }
        AudioPlayScrollable.AudioPlayScrollableDefaults.bindAudioEvents(this, context)

    }

    /**
     * Returns the manager's album value, which may be null.
     */
    override fun onChannelsLoaded(): String? {
        return mFollowDataManager.getAlbum()
    }

    override fun getRecyclerView(): RecyclerViewEx {
        return mRecyclerView
    }

    /**
     * Wraps the callback in a Runnable for the postDelayed extension.
     */
    override fun runAfterDelay(delay: Long, callback: () -> Unit) {
        postDelayed(Runnable { callback() }, delay)
    }

    /**
     * When scrolling stops, the shared default brings the playing item into view.
     */
    override fun onScrollIdle() {
        AudioPlayScrollable.AudioPlayScrollableDefaults.scrollToPlayingItem(this)
    }

    /**
     * Rebinds the rows so each shows the current play state.
     */
    override fun refreshState() {
        mAdapter.refreshPlayingState()
    }

    override fun getScrollHeader(): ScrollHeaderLayout? {
        return super.getScrollHeader()
    }

    override fun getHeaderView(): View? {
        return super.getHeaderView()
    }


    companion object {

        fun newInstance(): FollowFragment {
            return FollowFragment()
        }
    }

    private fun subscribeEvents() {
        // Every PlaySource event rebinds play state on the main thread; this and the other two
        // subscriptions end at DESTROY.
        RxBus.getDefault().toObservable(PlaySource::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                .subscribe(object : Action1<Any> {
                    override fun call(source: Any) {
                        mAdapter.refreshPlayingState()
                    }
                })

        RxBus.getDefault().toObservable(LoginEvent::class.java)
                .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Any> {
                    override fun call(source: Any) {
                        val loginEvent = source as LoginEvent
                        // Only login and logout reset the page: the bar refreshes, and the list is
                        // cleared and reloaded from empty, so no items from the previous account
                        // stay in the manager.
                        if (loginEvent.eventType == LoginEvent.EventType.getLogin()
                                || loginEvent.eventType == LoginEvent.EventType.getLogout()) {
                            followBar.refresh()
                            mFollowDataManager.clearData()
                            mFollowDataManager.loadMore()
                        }
                    }
                })


        RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Any> {
                    override fun call(source: Any?) {
                        // Only marks the data stale; the reload waits for checkAndLoadData.
                        mFollowDataManager.pendingReset = true
                    }
                })
    }

    /**
     * Switches to content, then replaces the adapter data only when the list is non-empty, so an
     * empty result keeps the old rows. The footer changes only for pull-up loads, with hasMore and
     * hasError setting its state, all inside runOnWorker.
     */
    override fun onItemsLoaded(followData: ArrayList<Item>, hasMore: Boolean, hasError: Boolean, isPullUp: Boolean) {

        runOnWorker {
            mRootView?.findViewById<StatusLayout>(ResourceIds.ViewIds.follow_fragment_container)
                    ?.showStatus(PageStatus.STATUS_CONTENT)
            if (!followData.isEmpty()) {
                mAdapter.setData(followData)
            }
            if (isPullUp) {
                mRecyclerView.setFootViewAddMore(true, hasMore, hasError)
            }
        }


    }

    override fun onLoadFinished() {
        mRecyclerView.finishRefresh(true)
    }

    /**
     * Status codes: 0 shows content, 1 shows empty, 2 shows error, 3 shows loading. Other values
     * change nothing. Only 1 also clears both the adapter and the manager's data.
     */
    override fun onStatusChanged(status: Int) {
        // Empty is handled before the switch, so the adapter and manager are emptied before the
        // empty page shows.
        if (status == 1) {
            mAdapter.setData(ArrayList<Item>())
            mFollowDataManager.clearData()
        }
        when (status) {
            0 -> mRootView?.findViewById<StatusLayout>(ResourceIds.ViewIds.follow_fragment_container)
                    ?.showStatus(PageStatus.STATUS_CONTENT)
            1 -> mRootView?.findViewById<StatusLayout>(ResourceIds.ViewIds.follow_fragment_container)
                    ?.showStatus(PageStatus.STATUS_EMPTY)
            2 -> mRootView?.findViewById<StatusLayout>(ResourceIds.ViewIds.follow_fragment_container)
                    ?.showStatus(PageStatus.STATUS_ERROR)
            3 -> mRootView?.findViewById<StatusLayout>(ResourceIds.ViewIds.follow_fragment_container)
                    ?.showStatus(PageStatus.STATUS_LOADING)
        }
    }

    private fun showLoadingStatus() {
        mRootView?.findViewById<StatusLayout>(ResourceIds.ViewIds.follow_fragment_container)
                ?.showStatus(PageStatus.STATUS_LOADING)
    }

    /**
     * The key is the provider's cache id, the one this page looks it up by.
     */
    override fun getDataKey(): String {
        return mFollowDataManager.getId()
    }

    override fun enableLoadMore() {
        // Turns the footer on with all three flags true; these are the parameters that
        // onItemsLoaded fills from hasMore and hasError.
        mRecyclerView.setFootViewAddMore(true, true, true)
    }

    /**
     * Releases the bar, pauses the manager and drops the scroll listener. Removing it here as well
     * as in onPagePause keeps the listener that onPageResume added from staying attached,
     * whichever pause path runs.
     */
    override fun onFragmentPause() {
        super.onFragmentPause()
        followBar.release()
        mFollowDataManager.pause()
        mRecyclerView.removeOnScrollListener(SearchBarAnimHelper.getInstance().scrollListener)
    }
}
