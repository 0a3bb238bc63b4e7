/*
 * Shows one channel's voice items in a pull-to-refresh list and switches a status layout between
 * loading, empty, error and content. The fragment owns the views and the adapter, while
 * VerticalChannelPresenter owns the channel's data module: user actions such as pulling, tapping
 * the footer or tapping a status page call presenter methods, and the presenter answers through
 * the ChannelListView methods here. The adapter is built on the presenter's module, so whenever
 * the presenter swaps modules the adapter must be given the new one. Scrolling to the playing
 * audio item is delegated to the AudioPlayScrollable defaults.
 */
package com.tencent.dreamreader.components.channel

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Follow.View.RefreshResultView
import com.tencent.dreamreader.components.Splash.MainActivity
import com.tencent.dreamreader.components.main.SearchBarAnimHelper
import com.tencent.dreamreader.components.miniplayer.MiniPlayerView
import com.tencent.dreamreader.components.miniplayer.matcher.DefaultMatcher
import com.tencent.dreamreader.components.view.AudioPlayScrollable
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.extension.moveToPosition
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.player.abs.playlist.ProgressListener
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

class VerticalChannelFragment : ChannelListFragment(), ChannelActionListener, ChannelListView, AudioPlayScrollable {
    /**
     * Both list views are looked up lazily from rootView, so they must not be touched before the
     * layout is inflated, which is why setRefreshing checks rootView first.
     */
    private val listLayout: PullToRefreshRecyclerFrameLayout by lazy {
        rootView.findViewById<PullToRefreshRecyclerFrameLayout>(R.id.pullFrameLayout)
    }
    private val listView: AbsPullRefreshRecyclerView by lazy {
        listLayout.getPullRefreshRecyclerView()
    }
    /**
     * Built on first access with the current channel; the presenter's init already fetches and
     * subscribes to a data module.
     */
    private val mPresenter: VerticalChannelPresenter by lazy { VerticalChannelPresenter(this, getChannelInfo()) }
    /**
     * Stays null until setupList runs, so earlier adapter?. calls do nothing.
     */
    private var adapter: VerticalChannelListAdapter? = null

    override fun initView() {
        super.initView()
        // setupList must run before loadFirst so the adapter exists when the first results come
        // back.
        setupList()
        mPresenter.loadFirst()
    }

    override fun onPageVisible() {
        super.onPageVisible()
        // Reloads only when the channel has changed since the presenter was built; a null
        // channelModel gives a null key, which differs from any non-null channel id.
        if (mPresenter.channelInfo.channelID != channelModel?.channelKey) {
            mPresenter.channelInfo = getChannelInfo()
            mPresenter.load()
            attachAudioEvents()
            // load may have swapped in a cached module, so the adapter is rebound to whichever
            // module is current before that module's loadMore is called.
            mPresenter.dataModule?.apply {
                adapter?.setDataController(this)
                loadMore()
            }
        }
        // Runs on every visible call, so the refresh result view always follows the current
        // module.
        mPresenter.dataModule?.listener = refreshResultListener
    }

    private fun getChannelInfo(): ChannelInfo {
        // Prefers channelModel and otherwise reads the serialized argument; the non-null cast
        // throws if neither yields a ChannelInfo.
        return if (channelModel is ChannelInfo) channelModel as ChannelInfo else arguments.getSerializable("com.tencent.news.list.protocol.IChannelModel") as ChannelInfo
    }

    private fun setupList() {
        listView.addItemDecoration(VerticalChannelItemDecoration())
        listView.setVerticalScrollBarEnabled(false)
        // Same flags that showRefreshedItems and showMoreItems use for the auto-loading footer;
        // false,false,false is the no-more footer and false,true,true the error footer.
        listView.setFootViewAddMore(true, true, false)
        // The listener returns presenter.loadMore's result, which is always true.
        listView.setOnClickFootViewListener({ return@setOnClickFootViewListener mPresenter.loadMore() })
        listLayout.setRetryButtonClickedListener { mPresenter.loadFirst() }

        // Only the empty and error pages react to taps, and both retry the first load.
        rootView?.findViewById<StatusLayout>(R.id.verticalStatusLayout)?.setOnStateClickListener(
                object : PageStatusListener {
                    override fun onPageStatusChanged(state: PageStatus) {
                        mPresenter.loadFirst()
                    }
                }, PageStatus.STATUS_EMPTY, PageStatus.STATUS_ERROR)
        listView.setOnPullToRefreshListener(object : AbsPullRefreshRecyclerView.PullToRefreshListener {
            override fun onPullStart() {
                // The reload starts when the pull begins, not on release, which does nothing.
                mPresenter.reloadPage()
            }

            override fun onPullRelease() {}

        })

        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Only the idle state triggers the jump to the playing item; the other
                        // states are ignored.
                        AudioPlayScrollable.AudioPlayScrollableDefaults.scrollToPlayingItem(this@VerticalChannelFragment)
                    }
                }
            }
        })

        // Replaces the module made in the presenter's init; the !! throws if the manager returned
        // none, since the adapter needs a module.
        mPresenter.createDataModule()
        adapter = VerticalChannelListAdapter(mPresenter.dataModule!!)
        listView.adapter = adapter

        attachAudioEvents()
    }

    private fun attachAudioEvents() {
        AudioPlayScrollable.AudioPlayScrollableDefaults.bindAudioEvents(this, context)
    }

    /**
     * Gives an empty string when there is no module or no album.
     */
    override fun onChannelsLoaded(): String {
        return mPresenter.dataModule?.album ?: ""
    }

    override fun runAfterDelay(delay: Long, callback: () -> Unit) {
        postDelayed(Runnable { callback() }, delay)
    }

    /**
     * Brings the playing item into view once the list is idle.
     */
    override fun onScrollIdle() {
        AudioPlayScrollable.AudioPlayScrollableDefaults.scrollToPlayingItem(this)
    }

    /**
     * Rebinds the rows so each shows the current play state.
     */
    override fun refreshState() {
        adapter?.notifyDataSetChanged()
    }

    override fun getRecyclerView(): RecyclerViewEx {
        // The cast throws if the list view is not a RecyclerViewEx.
        return listView as RecyclerViewEx
    }

    fun getScrollableView(): View? = listView

    override fun onResume() {
        super.onResume()
    }

    override fun onPageResume() {
        // The page resumes first; then, while audio plays, the list moves to the playing item.
        super<ChannelListFragment>.onPageResume()
        AudioPlayScrollable.AudioPlayScrollableDefaults.notifyScrollIdle(this)
        MiniPlayerView.findMiniPlayer(activity)?.apply {
            setIdentifier(DefaultMatcher())
        }
        // The search bar listener is added on resume and removed on pause and return, only when
        // hosted by MainActivity, so it is never added twice.
        if (activity is MainActivity) {
            listView.addOnScrollListener(SearchBarAnimHelper.getInstance().scrollListener)   // 添加搜索条显隐效果滚动监听
        }
    }

    override fun onPagePause() {
        super.onPagePause()
        if (activity is MainActivity) {
            listView.removeOnScrollListener(SearchBarAnimHelper.getInstance().scrollListener)   // 取消搜索条显隐效果滚动监听
        }
    }

    override fun setRefreshResult(empty: Boolean, msg: String) {
        // An empty list gets the full error page; otherwise the rows stay visible and only the
        // footer shows the error.
        if (empty) {
            rootView?.findViewById<StatusLayout>(R.id.verticalStatusLayout)?.apply {
                showStatus(PageStatus.STATUS_ERROR)
            }
            logDebug("show error page, reason:$msg")
        } else {
            rootView?.findViewById<StatusLayout>(R.id.verticalStatusLayout)?.apply {
                showStatus(PageStatus.STATUS_CONTENT)
            }
            listView.setFootViewAddMore(false, true, true)
            logDebug("show error footer, reason:$msg")
        }
    }

    override fun showEmpty() {
        rootView?.findViewById<StatusLayout>(R.id.verticalStatusLayout)?.apply {
            showStatus(PageStatus.STATUS_EMPTY)
        }
        logDebug("show Empty")
    }

    override fun showContent() {
        rootView?.findViewById<StatusLayout>(R.id.verticalStatusLayout)?.apply {
            showStatus(PageStatus.STATUS_CONTENT)
        }
        logDebug("show List")
    }

    override fun showLoading() {
        rootView?.findViewById<StatusLayout>(R.id.verticalStatusLayout)?.apply {
            showStatus(PageStatus.STATUS_LOADING)
        }
        logDebug("show Page Loading")
    }

    override fun showNoMoreFooter() {
        listView.setFootViewAddMore(false, false, false)
        logDebug("show no more footer")
    }

    override fun showRefreshedItems(list: List<Item>?) {
        listView.setFootViewAddMore(true, true, false)
        logDebug("show auto loading footer")

        // A null list only resets the footer; a non-null one replaces the rows by diff and then
        // forces a full rebind.
        list?.apply {
            listView.stopAnimation()
            adapter?.setDataWithDiff(list, false)
            adapter?.notifyDataSetChanged()
            logDebug("Data update from cache")
        }

        // Both update paths end here so a short first page can fill the screen.
        checkLoadMore()
    }

    override fun showMoreItems(list: List<Item>?) {
        listView.setFootViewAddMore(true, true, false)
        logDebug("show auto loading footer")

        // The presenter hands over the channel's whole list, so it replaces the rows.
        list?.apply {
            adapter?.setData2(list)
        }
        logDebug("Data update from server")

        checkLoadMore()
    }

    private fun checkLoadMore() {
        // For example, hasMore true with 7 voices loads another page, while 12 voices or a null
        // module do nothing; a null voices list counts as 0.
        if (mPresenter.dataModule?.hasMore == true && (mPresenter.dataModule?.voices?.size ?: 0 < 10)) {
            logDebug("Found the size of data list is less than 10 which may not occupy one page, so try to load more data..")
            mPresenter.loadMore()
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The presenter can answer after the view is gone, and the lazy listView would then read a
        // null rootView.
        if (rootView != null) {
            listView.finishRefresh(refreshing)
        }
    }

    override fun onReturn() {
        super.onReturn()
        // Detaches the presenter from its module and clears that module.
        mPresenter.refresh()
        listView.removeOnScrollListener(SearchBarAnimHelper.getInstance().scrollListener)   // 取消搜索条显隐效果滚动监听
    }

    override fun onDataChanged() {
        // Scrolls to the top first, then asks the module for a pull refresh.
        listView.moveToPosition(0)
        mPresenter.dataModule?.pullRefresh()
    }

    /**
     * Messages are discarded, so every logDebug call here does nothing.
     */
    override fun logDebug(message: String) {
    }

    override fun getFromPage(): String = "anchorPage"

    override fun handleIntent(intent: Intent?) {

    }

    override fun getLayoutResId(): Int = R.layout.d7

    /**
     * Declared after its use in onPageVisible, but it is initialized when the fragment is
     * constructed, so it is ready by then.
     */
    private val refreshResultListener = object : ProgressListener {
        override fun notifyProgress(result: Int) {
            rootView.findViewById<RefreshResultView>(R.id.refreshResultView).showResult(result)
        }

    }

    private var viewCache: HashMap<*, *>? = null

    fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        private val TAG = "VerticalChannelFragment"
    }
}
