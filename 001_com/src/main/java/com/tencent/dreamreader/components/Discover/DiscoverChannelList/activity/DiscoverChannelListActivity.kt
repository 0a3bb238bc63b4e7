/*
 * Shows one Discover column as a two-column pull-to-refresh grid. Its data comes from a
 * DiscoverChannelListDataManager, which is taken from DataModuleCenter when one is registered
 * there and otherwise created and refreshed at once. onCreate reads the intent extras first
 * because the lazy adapter and manager capture tabId, columnId and columnName when first used.
 * Pull-to-refresh, footer clicks and retry ask the manager to refresh or load more. Each answer
 * returns as a DiscoverChannelListEvent, and handleData uses it to update the adapter, the footer
 * and the layout state.
 */
package com.tencent.dreamreader.components.Discover.DiscoverChannelList.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageButton
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BaseDataModule.DataModuleCenter
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.adapter.DiscoverChannelListAdapter
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.data.DiscoverChannelListDataManager
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.data.DiscoverChannelListEvent
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.view.DiscoverChannelListDecoration
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.view.DiscoverListTitleBar
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.view.LottieView.TitleBarPlayStatusRightView
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.modules.rx.ActivitySubscriber
import com.tencent.dreamreader.player.PlayerHelper
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.tencent.news.event.bus.RxBus

/**
 * Discover Tab 的栏目列表页
 */
class DiscoverChannelListActivity : BaseActivity() {

    private val mPullRefreshLayout by lazy {
        findViewById(R.id.discoverPullFrameLayout) as PullToRefreshRecyclerFrameLayout
    }
    private val mRecyclerView by lazy {
        mPullRefreshLayout.findViewById(R.id.mListView) as PullRefreshRecyclerView
    }

    private val mDiscoverChannelListAdapter by lazy {
        // Building the adapter also touches mDataManager, so the manager is created, or fetched,
        // the first time the adapter is used.
        DiscoverChannelListAdapter(this, tabId, columnId, mDataManager)
    }

    /**
     * A manager already stored under "key_discover_channel_list" is reused without a refresh, and
     * only its tabId is overwritten. A new manager is refreshed as soon as it is built, so its
     * first event can arrive before observeDataEvents subscribes.
     */
    private val mDataManager by lazy {
        val defaultManager = DataModuleCenter.getManager().get("key_discover_channel_list")
        if (defaultManager == null) {
            DiscoverChannelListDataManager(columnId, columnName, tabId).apply { refresh(null) }
        } else {
            (defaultManager as DiscoverChannelListDataManager).apply { tabId = this@DiscoverChannelListActivity.tabId }
        }
    }

    /**
     * These are filled in readIntentExtras and must be set before the lazy adapter or manager is
     * first accessed, or those objects capture the empty defaults.
     */
    private var tabId = ""
    private var columnId = ""
    private var columnName = ""
    private var columnShareUrl: String? = ""
    /**
     * This starts empty and is set only when handleData replaces the list. Until then the share
     * image is an empty string.
     */
    private var shortcut: String? = ""
    private var jumpFrom = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_channel_list)
        // This must run before initRecyclerView, which is the first code to touch the lazy adapter
        // and manager that read these fields.
        readIntentExtras()
        initRecyclerView()
        observeDataEvents()
        initTitleBar()
    }

    override fun onResume() {
        super.onResume()
        mDiscoverChannelListAdapter.onResume()
        // The report is sent on every resume, not just the first display, and is tagged with this
        // column's id.
        BossReportBuilder("dop_creation_event")
                .put("columnId", columnId)
                .put("fromPage", "discover_channel_list")
                .put("subType", "creationButtonExposure")
                .send("原创入口在栏目列表曝光")

    }


    private fun readIntentExtras() {
        tabId = intent.getStringExtra("tab_id")
        columnId = intent.getStringExtra("column_id")
        columnName = intent.getStringExtra("column_name")
        columnShareUrl = intent.getStringExtra("column_share_url")
        jumpFrom = intent.getStringExtra("jump_from")
    }

    private fun initRecyclerView() {
        // The grid has two spans per row, so two items with ordinary view types sit side by side.
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // header and footer rows span both columns
            override fun getSpanSize(i: Int): Int =
                    when (mDiscoverChannelListAdapter.getItemViewType(i)) {
                        -2, -1 -> 2
                        else -> 1
                    }
        }

        mRecyclerView.apply {
            this.layoutManager = gridLayoutManager
            addItemDecoration(DiscoverChannelListDecoration())
            adapter = mDiscoverChannelListAdapter
            // Later calls pass hasMore and isLocal in the second and third positions, so this
            // initial call assumes more pages and non-local data until the first event says
            // otherwise.
            setFootViewAddMore(true, true, false)
            setVerticalScrollBarEnabled(false)
            setOnRefreshListener(object : AbsPullRefreshRecyclerView.RefreshListener {
                override fun onRefresh() {
                    // The outcome is not returned here. It arrives later on the manager's event
                    // bus and is handled by handleData.
                    mDataManager.refresh(null)
                }
            })
            setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
                override fun onFootClick(status: Int): Boolean {
                    mDataManager.loadMore(null)
                    return true
                }
            })
        }
        mPullRefreshLayout.apply {
            setRetryButtonClickedListener {
                showStatus(3)
                mDataManager.refresh(null)
            }
        }
        showStatus(3)
    }

    private fun observeDataEvents() {
        mDataManager.getEventBus()
                .toObservable(DiscoverChannelListEvent::class.java)
                .subscribe(object : ActivitySubscriber<DiscoverChannelListEvent>(this) {
                    override fun onEvent(event: DiscoverChannelListEvent?) {
                        // Null events are ignored, so a null emission leaves the list and status
                        // unchanged.
                        event?.apply { handleData(this) }
                    }
                })
    }

    private fun initTitleBar() {
        findViewById<DiscoverListTitleBar>(R.id.discoverChannelTitleBar).setData(columnName)
        findViewById<ImageButton>(R.id.leftBtn).setOnClickListener { quitActivity() }
        findViewById<ImageButton>(R.id.rightBtn).setOnClickListener {
            val shareDialog = ShareBuilder.FACTORY.create(this@DiscoverChannelListActivity)
            val shareData = ShareData()
            shareData.title = columnName
            shareData.description = "世界就在耳边，快来听听又有什么新鲜事儿"
            shareData.imageUrl = shortcut ?: ""
            shareData.pageUrl = columnShareUrl ?: ""
            shareDialog
                    .setShareData(shareData)
                    .setFromPage("discover_channel_list")
                    .setShareSource("allPage")
                    .build()
                    .show()
        }
        // This relies on tabId and columnId having been read from the intent already, which
        // onCreate ensures.
        findViewById<TitleBarPlayStatusRightView>(R.id.titleBarRightPlayView).providerId = PlayerHelper.getProviderId(tabId, columnId)

        // The share button is shown only when a share URL is present, so a column without one
        // cannot open the share dialog.
        if (columnShareUrl.isNullOrEmpty()) {
            findViewById<ImageButton>(R.id.rightBtn).apply {
                // Visibility is written only when it differs from the target value.
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
        } else {
            findViewById<ImageButton>(R.id.rightBtn).apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    // event type 0 replaces the list, type 1 appends to it
    private fun handleData(event: DiscoverChannelListEvent) {
        // When the manager reports local data, the event's items are not read at all. Existing
        // rows are kept and only the refresh or footer state is closed with false. An empty
        // adapter gets status 2.
        if (mDataManager.isLocal()) {
            if (mDiscoverChannelListAdapter.getDataCount() > 0) {
                if (event.getType() == 0) {
                    mRecyclerView.finishRefresh(false)
                } else if (event.getType() == 1) {
                    mRecyclerView.setFootViewAddMore(false, mDataManager.hasMore(), mDataManager.isLocal())
                }
            } else {
                showStatus(2)
            }
        } else {
            val data = event.getModel()?.data
            val items = data?.items
            // Remote data counts as a success only if it has at least one item. A null model, null
            // data or empty list falls through to the failure branch below.
            if (data != null && items?.isNotEmpty() == true) {
                showStatus(0)
                if (event.getType() == 0) {
                    mDiscoverChannelListAdapter.setData2(items)
                    mRecyclerView.finishRefresh(true)
                    showStatus(0)
                    // After a replace, the list scrolls back to the top.
                    mRecyclerView.setSelection(0)
                    // 记录新的shortcut
                    shortcut = when {
                        // Example: if the first item of a replacing page has shortcut S, shortcut
                        // becomes S and is used as the share image. The else branch cannot be
                        // reached here, since the outer check already requires items.
                        data.items?.isNotEmpty() == true && 0 < data.items!!.size -> {
                            data.items!![0].shortcut
                        }
                        else -> {
                            null
                        }
                    }
                } else if (event.getType() == 1) {
                    mDiscoverChannelListAdapter.appendData(items)
                }
                // After a successful replace or append, the footer is refreshed from the manager's
                // current hasMore and isLocal values.
                mRecyclerView.setFootViewAddMore(true, mDataManager.hasMore(), mDataManager.isLocal())
            } else {

                // On an empty or missing response, rows already shown are kept and only the
                // pending refresh or footer is closed as failed.
                if (mDiscoverChannelListAdapter.getDataCount() > 0) {
                    if (event.getType() == 0) {
                        mRecyclerView.finishRefresh(false)
                    } else if (event.getType() == 1) {
                        mRecyclerView.setFootViewAddMore(false, mDataManager.hasMore(), mDataManager.isLocal())
                    }
                } else {
                    // Status 1 is shown only when nothing has been loaded at all.
                    showStatus(1)
                }
            }
        }
    }

    private fun showStatus(status: Int) {
        mPullRefreshLayout.setState(status)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs when the screen is destroyed and drops the sticky DiscoverChannelListEvent
        // held by the default RxBus.
        RxBus.getDefault().removeStickyEvent(DiscoverChannelListEvent::class.java)
    }

    companion object
}
