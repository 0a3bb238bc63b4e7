/*
 * Shows a tab page with a banner header above a pull-to-refresh list of discover rows, all fed by
 * the shared DiscoverDataManager singleton. initView wires the views, shows the loading state,
 * subscribes to bus events, registers the fragment as the manager's data callback and requests a
 * load. The manager answers through onLoadSuccess or onLoadFailure, which post UI work that fills
 * the banner, rows and footer or shows the error state. Pull-to-refresh, retry, status taps,
 * login, placeholder events and the resume-time reset check all lead to resetDataState. Banner
 * autoplay follows scroll position and page visibility, and onScrollIdle scrolls the list to the
 * row that is playing.
 */
package com.tencent.dreamreader.components.Discover

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.channelreset.ResetRecords
import com.tencent.dreamreader.common.Utils.ThrottledClickListener
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Discover.adapter.DiscoverMultiAdapter
import com.tencent.dreamreader.components.Discover.data.Discover
import com.tencent.dreamreader.components.Discover.data.DiscoverDataListener
import com.tencent.dreamreader.components.Discover.data.DiscoverDataManager
import com.tencent.dreamreader.components.Discover.data.DiscoverItem
import com.tencent.dreamreader.components.Discover.placeholder.DiscoverPlaceholder
import com.tencent.dreamreader.components.Discover.view.DiscoverBannerView
import com.tencent.dreamreader.components.Discover.view.DiscoverListItemDecoration
import com.tencent.dreamreader.components.RecordSelection.RecordSelectionActivity
import com.tencent.dreamreader.components.login.event.LoginEvent
import com.tencent.dreamreader.components.miniplayer.MiniPlayerView
import com.tencent.dreamreader.components.miniplayer.matcher.DefaultMatcher
import com.tencent.dreamreader.components.usercenter.productmgr.data.ProductDeleteDataEvent
import com.tencent.dreamreader.components.view.AudioPlayScrollable
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.extension.moveToPosition
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.framework.fragment.BaseTabFragment
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.trello.rxlifecycle.android.FragmentEvent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class DiscoverFragment : BaseTabFragment(), DiscoverDataListener,
    AudioPlayScrollable,
    AbsPullRefreshRecyclerView.ScrollPositionListener {
    /**
     * Scroll state changes are ignored here; banner autoplay is driven from onScrolled instead.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerViewEx?, newState: Int) {
    }


    private val tag = "DiscoverFragment"
    /**
     * Both subscriptions are assigned in subscribeEvents and released in onDetach.
     */
    private lateinit var mManualRestSub: Subscription
    private lateinit var productDeleteSub: Subscription

    /**
     * onScrollIdle compares this channel id with the global player's channel before searching the
     * list.
     */
    override fun onChannelsLoaded(): String? = mDataManager.channelId

    /**
     * The same manager instance is handed to the adapter, so both read the same loaded data.
     */
    private val mDataManager by lazy { DiscoverDataManager.getInstance() }
    private val mStatusLayout: StatusLayout by lazy {
        mRoot.findViewById<StatusLayout>(
            ViewIds.discoverStatusLayout
        )
    }
    private val mPullRefreshFrameLayout by lazy {
        mRoot.findViewById<PullToRefreshRecyclerFrameLayout>(
            ViewIds.mDiscoverPullRefreshLayout
        )
    }
    /**
     * Resolved through the pull-to-refresh layout, so the first access needs mRoot to be inflated.
     */
    private val mRecyclerView by lazy { mPullRefreshFrameLayout.pullRefreshRecyclerView }
    private val mAdapter by lazy { DiscoverMultiAdapter("tab_random_listen", mDataManager) }
    private val mHeaderView by lazy { DiscoverBannerView(activity) }

    override fun getLogTag(): String {
        return "tab_random_listen"
    }

    override fun getRecyclerView(): RecyclerViewEx = mRecyclerView

    /**
     * Returns early when the fragment has no activity, so no report, reset or mini-player change
     * happens while detached.
     */
    override fun onPageResume() {
        if (activity == null) {
            return
        }
        BossReportBuilder("dop_creation_event")
            .put("fromPage", "activitiesPage")
            .put("subType", "creatRecordButtonExposure")
            .send("原创入口在广场tab曝光")

        // Reloads on resume when ResetRecords reports "dr_casual", the channel name that initView
        // marks.
        if (ResetRecords.isResetChannel("dr_casual")) {
            mDataManager.resetDataState()
        }
        // findMiniPlayer can return null, in which case the identifier step is skipped.
        val mini = MiniPlayerView.findMiniPlayer(activity)
        mini?.apply {
            setIdentifier(DefaultMatcher())
        }
        super.onPageResume()
        (context as? BaseActivity)?.setStatusBarFontBlack()
    }

    /**
     * Views and listeners are set up before subscribeEvents registers the data callback and
     * resetDataState requests data, so load results land on configured views.
     */
    override fun initView() {
        super.initView()
        setupViews()
        showLoading()
        subscribeEvents()
        // Marks "dr_casual" in ResetRecords before the first load; onPageResume checks the same
        // channel name.
        ResetRecords.markChannel("dr_casual", "init")
        mDataManager.resetDataState()
        // mRoot is checked first because mRecyclerView lazily looks itself up in mRoot.
        if (mRoot != null && mRecyclerView.firstVisiblePosition == 0 && this.isCurrentTab) {
            // Autoplay starts only when the header is the first visible row and this tab is the
            // current one.
            mHeaderView.startAutoPlay()
            mHeaderView.reportBannerExposure()
        }
    }

    override fun handleIntent(intent: Intent?) {

    }

    override fun onPagePause() {
        super.onPagePause()
        if (activity == null) {
            return
        }
        // Stops banner autoplay when the page is hidden; onScrolled and onPageResume-driven
        // scrolling can start it again.
        mHeaderView.stopAutoPlay()
    }


    override fun getFromPage() = "activitiesPage"

    override fun isTabPage(): Boolean {
        return true
    }

    private fun setupViews() {
        mRecyclerView.addItemDecoration(DiscoverListItemDecoration())
        // The banner is a header view, so adapter indexes are offset by headerViewsCount when
        // positioning the list.
        mRecyclerView.addHeaderView(mHeaderView)
        mRecyclerView.isVerticalScrollBarEnabled = false
        mRecyclerView.setAdapter(mAdapter)
        setupChildAttachListener()
        mRecyclerView.setOnClickFootViewListener { false }
        mRecyclerView.setOnScrollPositionListener(this)
        mRecyclerView.setOnRefreshListener(object :
            AbsPullRefreshRecyclerView.RefreshListener {
            // Requests a reload and ends the refresh spinner at once, without waiting for the load
            // result.
            override fun onRefresh() {
                mDataManager.resetDataState()
                mRecyclerView.finishRefresh(true)
                Toast.makeText(context, "2", Toast.LENGTH_SHORT).show()
            }
        })
        // Tapping the footer asks the manager to preload more audio, and the listener returns
        // true.
        mRecyclerView.setOnClickFootViewListener { mDataManager.preloadAudioData();true }
        mPullRefreshFrameLayout.setRetryButtonClickedListener { mDataManager.resetDataState() }
        // Tapping the error or empty status view, the two statuses passed after the listener,
        // shows loading and reloads.
        mStatusLayout.setOnStateClickListener(object :
            PageStatusListener {
            override fun onPageStatusChanged(state: PageStatus) {
                showLoading()
                mDataManager.resetDataState()
            }
        }, PageStatus.STATUS_ERROR, PageStatus.STATUS_EMPTY)

        mRoot.findViewById<ImageView>(ViewIds.recordSelectionEntrance)
            .setOnClickListener(object : ThrottledClickListener() {
                override fun onSingleClick(view: View?) {
                    BossReportBuilder("dop_creation_event")
                        .put("fromPage", "activitiesPage")
                        .put("subType", "creatRecordButtonClick")
                        .send("原创入口在广场tab点击")
                    // Opens record selection with "activitiesPage" as the source page, after
                    // sending the click report.
                    RecordSelectionActivity.start(context, "activitiesPage")
                }
            })

        // Hooks this fragment into the shared audio events, which drive refreshState and
        // onScrollIdle.
        AudioPlayScrollable.AudioPlayScrollableDefaults.bindAudioEvents(this, context)
    }

    /**
     * Sets the banner pager's attached or detached flag as the header enters or leaves the window.
     */
    private fun setupChildAttachListener() {
        mRecyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View?) {
                if (unwrapChild(view) == mHeaderView) {
                    mHeaderView.viewPager.attachedFlag = true
                }
            }

            override fun onChildViewDetachedFromWindow(view: View?) {
                if (unwrapChild(view) == mHeaderView) {
                    mHeaderView.viewPager.detachedFlag = true
                }
            }

            // The header arrives wrapped in a single-child FrameLayout; a FrameLayout with exactly
            // one child yields that child, and any other view yields null, so the comparison with
            // mHeaderView fails.
            private fun unwrapChild(view: View?): View? {
                return if (view is FrameLayout && view.getChildCount() == 1) {
                    view.getChildAt(0)
                } else null
            }
        })
    }

    /**
     * The data callback is registered first, so any reset triggered by these events reports back
     * to this fragment.
     */
    private fun subscribeEvents() {
        mDataManager.setDataCallBack(this)

        // Reload the list shortly after a manual reset is requested
        mManualRestSub = RxBus.getDefault().toObservable(DiscoverPlaceholder::class.java)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each placeholder event schedules a reload 200 ms later on the main handler.
                MainHandler.getInstance()
                    .postDelayed(Runnable { mDataManager.resetDataState() }, 200)
            }

        // A deleted product is found by a linear scan for the DiscoverItem whose item equals it;
        // the first match is removed.
        productDeleteSub = RxBus.getDefault().toObservable(ProductDeleteDataEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Action1<ProductDeleteDataEvent> { event ->
                val item = event?.item ?: return@Action1
                // deletedRow stays null when no displayed row wraps the deleted item.
                var deletedRow: DiscoverItem? = null
                for (i in 0 until mAdapter.getDataCount()) {
                    val row = mAdapter.getItem2(i)
                    if (row is DiscoverItem && row.item == item) {
                        deletedRow = row
                        break
                    }
                }
                mAdapter.removeItem(deletedRow)
                // Removing the last row, for example going from a count of 1 to 0, switches the
                // page to the empty status.
                if (mAdapter.getDataCount() == 0) {
                    mStatusLayout.showStatus(PageStatus.STATUS_EMPTY)
                }
            }), Action1<Throwable> { it.printStackTrace() })

        // Bound to the DESTROY lifecycle event, so unlike the two fields above it needs no manual
        // unsubscribe.
        RxBus.getDefault().toObservable(LoginEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mDataManager.resetDataState() }, { it.printStackTrace() })
    }

    /**
     * An empty list still replaces the adapter data before the empty status is shown.
     */
    private fun showList(dataList: List<Any>) {
        mAdapter.setData2(dataList)
        if (dataList.isEmpty()) {
            showEmpty()
        } else {
            mStatusLayout.showStatus(PageStatus.STATUS_CONTENT)
        }
    }

    /**
     * A null Discover leaves the banner showing its previous data.
     */
    private fun setBannerData(d: Discover?) {
        d?.let { mHeaderView.setData(it) }
    }

    /**
     * With firstVisibleItem 0 (the header) on the current tab autoplay runs; at 3, or on another
     * tab, it stops.
     */
    override fun onScrolled(recyclerView: RecyclerViewEx?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (firstVisibleItem == 0 && this.isCurrentTab) {
            this.mHeaderView.startAutoPlay()
        } else {
            this.mHeaderView.stopAutoPlay()
        }
    }

    /*---以下为DataListener的回调。---*/

    override fun onLoadSuccess() {
        // The UI work is posted through Application instead of running inside the callback.
        Application.getInstance().post(Runnable {
            val data = mDataManager.getDiscoverModelOrDefault()
            val column = data.data?.discovery?.column
            // A missing column list shows the error status even when other parts of the model are
            // present.
            if (column != null) {
                setBannerData(data.data)
                showList(mDataManager.convertToDisplayItems(data.data))
                mDataManager.setListData(data.data.discovery.column)
                // The third footer argument is false after a successful load and true after a
                // failure; both pass isEmpty2 as the second.
                mRecyclerView.setFootViewAddMore(true, mDataManager.isEmpty2(), false)
            } else {
                showError()
            }
        })
    }

    override fun onLoadFailure() {
        Application.getInstance().post(Runnable {
            // A failed load leaves the list and status as they were and only updates the footer.
            mRecyclerView.setFootViewAddMore(true, mDataManager.isEmpty2(), true)
        })
    }

    private fun showLoading() {
        mStatusLayout.showStatus(PageStatus.STATUS_LOADING)
    }

    private fun showEmpty() {
        mStatusLayout.showStatus(PageStatus.STATUS_EMPTY)
    }

    private fun showError() {
        mStatusLayout.showStatus(PageStatus.STATUS_ERROR)
    }

    override fun onDetach() {
        // Each subscription is released only if it is still active, before the base detach runs.
        if (!mManualRestSub.isUnsubscribed) {
            mManualRestSub.unsubscribe()
        }
        if (!productDeleteSub.isUnsubscribed) {
            productDeleteSub.unsubscribe()
        }
        super.onDetach()
    }

    override fun getLayoutResId(): Int {
        return R.layout.cu
    }

    override fun onDestroy() {
        super<BaseTabFragment>.onDestroy()
    }

    override fun runAfterDelay(delay: Long, callback: () -> Unit) {
        // Wraps the Kotlin callback in a Runnable for the postDelayed extension, delaying by the
        // given milliseconds.
        postDelayed(Runnable { callback() }, delay)
    }

    /**
     * Rebinds the rows so each shows the current play state.
     */
    override fun refreshState() {
        // Rebinds every row, not just the one whose play state changed.
        mAdapter.notifyDataSetChanged()
    }

    override fun onScrollIdle() {
        // Skips the search when the player is on another channel, so this list is never scrolled
        // for foreign audio.
        if (onChannelsLoaded() != GlobalPlayManager.getChannel()) {
            return
        }
        // Does nothing while the user is still dragging or flinging the list.
        if (mRecyclerView.scrollState != android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        // 列表里找到正在播放的
        var index = -1
        for (i in 0 until mAdapter.getDataCount()) {
            val data = mAdapter.getItem2(i)
            if (data is DiscoverItem &&
                    data.item == GlobalPlayManager.getInstance().getCurrentVoiceInfo()) {
                index = i
                break
            }
        }
        if (index != -1) {
            // The adapter index excludes the header, so row 4 with one header moves to list
            // position 5.
            mRecyclerView.moveToPosition(index + mRecyclerView.headerViewsCount)
        }
    }

    companion object {
        /**
         * Factory used to create the tab fragment with no arguments.
         */
        fun newInstance() = DiscoverFragment()
    }
}
