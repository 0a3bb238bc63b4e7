/*
 * Shows the signed-in user's product list with pull-to-refresh, load-more from the footer and a
 * mini player. Data comes from a ProductListDataModule, either preloaded by open() or created on
 * first use. The module publishes ProductDataEvent on its own bus, and handleProductData turns
 * each event into adapter rows and list states. Deletions arrive on the global RxBus. Both
 * subscriptions run on the main thread and are dropped in onDestroy.
 */
package com.tencent.dreamreader.components.usercenter.productmgr

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.View.ListItem.ListItemBigTitle
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BaseDataModule.GlobalDataManager
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.DisplayEvent
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder
import com.tencent.dreamreader.components.miniplayer.PlaybackCallbackHolder
import com.tencent.dreamreader.components.miniplayer.view.MiniPlayerRootView
import com.tencent.dreamreader.components.usercenter.productmgr.data.ProductDataEvent
import com.tencent.dreamreader.components.usercenter.productmgr.data.ProductDeleteDataEvent
import com.tencent.dreamreader.components.usercenter.productmgr.data.ProductListDataModule
import com.tencent.dreamreader.components.usercenter.productmgr.view.ProductItemDecoration
import com.tencent.dreamreader.components.usercenter.productmgr.view.ProductListAdapter
import com.tencent.dreamreader.components.view.AudioPlayScrollable
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.titlebar.RightTextWithPlayingTitleBar
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.tencent.news.utils.lang.ListUtils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ProductManageActivity : BaseActivity(), PlaybackCallbackHolder, AudioPlayScrollable {

    /* —————————— 成员变量 —————————— */


    // 事件订阅
    private var productEventSubscription: Subscription?  = null
    /**
     * Both subscriptions are made in subscribeEvents and released in onDestroy only if still
     * subscribed.
     */
    private var productDataSubscription: Subscription? = null

    /**
     * Lazy lookups like this one only work after setContentView in onCreate has run.
     */
    private val mPullRefreshLayout by lazy { findViewById<PullToRefreshRecyclerFrameLayout>(R.id.r4) }

    private val mRecyclerView by lazy { mPullRefreshLayout.findViewById<PullRefreshRecyclerView>(ViewIds.mListView) }

    /**
     * Creating the adapter forces mDataManager, so the first access to mProductAdapter in
     * initListView may start a refresh.
     */
    private val mProductAdapter by lazy { ProductListAdapter(mDataManager) }

    /**
     * Removing the module under PRODUCT_ID_KEY takes the one open() asked GlobalDataManager to
     * load, so it is used by one activity only. With nothing stored, a new module is created and
     * refresh() starts its first load at once.
     */
    private val mDataManager: ProductListDataModule by lazy {
        val dataModule = GlobalDataManager.getInstance().removeDataManager(PRODUCT_ID_KEY)
        if (dataModule == null) {
            ProductListDataModule().apply { refresh() }
        } else {
            dataModule as ProductListDataModule
        }
    }

    private var miniPlayer: MiniPlayerHolder? = null
    /**
     * Backed by miniPlayer and set once in bindMiniPlayer.
     */
    override var callback: MiniPlayerHolder?
        get() = miniPlayer
        set(value) {
            miniPlayer = value
        }

    override fun getRecyclerView(): RecyclerViewEx = mRecyclerView

    override fun runAfterDelay(delay: Long, callback: () -> Unit) {
        // Wraps the Kotlin lambda in a Runnable for the postDelayed extension.
        postDelayed(Runnable { callback() }, delay)
    }

    override fun onScrollIdle() {
        AudioPlayScrollable.AudioPlayScrollableDefaults.scrollToPlayingItem(this)
    }

    /**
     * Rebinds the rows so each shows the current play state.
     */
    override fun refreshState() {
        mProductAdapter.notifyDataSetChanged()
    }

    /* —————————— 本地内部类 —————————— */


    private object ItemTopComparator : Comparator<Item> {
        /**
         * Sorts in descending order of stored top order, because other is compared with item.
         * Orders 0, 5, 2 become 5, 2, 0. Items with no stored order count as 0 and go last.
         */
        override fun compare(item: Item?, other: Item?): Int {
            return ProductSetTopHelper.getTopOrder(other).compareTo(ProductSetTopHelper.getTopOrder(item))
        }
    }

    /* —————————— 生命周期 —————————— */


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.b4)

        // initListView must run before subscribeEvents, which reads mDataManager's bus.
        initListView()
        subscribeEvents()

        initTitleBar()
        bindMiniPlayer()

        AudioPlayScrollable.AudioPlayScrollableDefaults.bindAudioEvents(this, this)
    }

    /**
     * Returns the data module's album.
     */
    override fun onChannelsLoaded(): String = mDataManager.album

    private fun bindMiniPlayer() {
        val miniPlayerRootView = findViewById<MiniPlayerRootView>(ViewIds.productPlayerRootView)
        callback = miniPlayerRootView.attachMiniPlayer()
    }

    override fun onResume() {
        super.onResume()

        dispatchPlay()
        AudioPlayScrollable.AudioPlayScrollableDefaults.notifyScrollIdle(this)

        // Reports a page display event every time the page returns to the foreground, not only the
        // first time.
        BossReporter.getInstance().reportCommon(DisplayEvent(PageEnum.PAGE_PRODUCT_MANAGER, "", ModuleEnum.MODULE_PAGE_CONTENT, ""))
    }

    override fun onPause() {
        super.onPause()
        dispatchPause()
    }

    private fun initListView() {
        val header = ListItemBigTitle(this).also {
            it.setTitle("作品管理")
        }

        // The big title header scrolls with the list. Its height drives the title bar fade below.
        mRecyclerView.addHeaderView(header)
        mRecyclerView.addItemDecoration(ProductItemDecoration())
        mRecyclerView.adapter = mProductAdapter
        // The footer starts with the add-more flags set to true, true and false. handleProductData
        // later sets the second and third from hasMore and pending.
        mRecyclerView.setFootViewAddMore(true, true, false)

        mRecyclerView.isClickable = false
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Sums every scroll delta since the listener was added and is never reset. With a
            // header height of 200, a scroll of 50 gives alpha 0.25, and the value keeps growing
            // past 1 as scrolling goes on.
            private var totalDy: Int = 0
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy += dy
                val percent = totalDy / ListItemBigTitle.defaultHeight.toFloat()
                findViewById<RightTextWithPlayingTitleBar>(ViewIds.workTitleBar).setTitleAlpha(percent)
                findViewById<View>(ViewIds.product_title_divider).alpha = percent

            }
        })
        mRecyclerView.setOnRefreshListener(object : AbsPullRefreshRecyclerView.RefreshListener {
            override fun onRefresh() {
                mDataManager.refresh()
            }
        })
        mRecyclerView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            override fun onFootClick(footViewState: Int): Boolean {
                // The footer click result is whatever loadMore() returns.
                return mDataManager.loadMore()
            }
        })

        mPullRefreshLayout.setRetryButtonClickedListener {
            // Uses the same state 3 as the first load before asking the module again.
            showState(3)
            mDataManager.refresh()

        }
        // The list opens in state 3 until the first ProductDataEvent sets another state.
        showState(3)
    }

    private fun initTitleBar() {
        findViewById<RightTextWithPlayingTitleBar>(ViewIds.workTitleBar).setTitle("作品管理")
        findViewById<RightTextWithPlayingTitleBar>(ViewIds.workTitleBar).setTitleAlpha(0f)
        findViewById<View>(ViewIds.product_title_divider).alpha = 0f
        findViewById<RightTextWithPlayingTitleBar>(ViewIds.workTitleBar).setLeftBtnClickListener(View.OnClickListener {
            quitActivity()
        })

    }

    private fun subscribeEvents() {
        productDataSubscription = mDataManager.rxBus.toObservable(ProductDataEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ActivityBoundAction<ProductDataEvent>(this) {
                    override fun handleResult(t: ProductDataEvent?) {
                        t?.apply { handleProductData(this) }
                    }
                })

        // Deletes come from the global bus, not the module's bus, so any sender can remove a row
        // here.
        productEventSubscription = RxBus.getDefault()
                .toObservable(ProductDeleteDataEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ActivityBoundAction<ProductDeleteDataEvent>(this) {

                    override fun handleResult(t: ProductDeleteDataEvent?) {
                        t?.item?.let {
                            mProductAdapter.removeItem(it)
                            if (mProductAdapter.dataCount == 0) {
                                // Emptying the list by deletion gives state 1, the same state an
                                // empty load result gives.
                                mPullRefreshLayout.setState(1)
                            }
                        }
                    }
                })
    }


    private fun handleProductData(event: ProductDataEvent) {
        // When the manager's pending (load error) flag is set, the event takes the failed-load path. A non-empty
        // list keeps its rows and only closes the refresh or footer. An empty list shows state 2,
        // and event.msg goes to a debug toast.
        if (mDataManager.pending) {
            if (mProductAdapter.dataCount > 0) {
                // Type 0 ends a pull refresh and type 1 updates the footer. Any other type only
                // triggers the toast.
                if (event.type == 0) {
                    mRecyclerView.finishRefresh(false)
                } else if (event.type == 1) {
                    mRecyclerView.setFootViewAddMore(false, mDataManager.hasMore, mDataManager.pending)
                }
            } else {
                showState(2)
            }
            TipsToast.getInstance().showDebugTips(event.msg)
            return
        }

        // True only when every step down to items is non-null and the list has at least one
        // element. A null at any level counts as no data, which makes the !! calls below hold.
        val hasData: Boolean = event.data?.data?.items?.isEmpty() == false

        if (hasData) {
            showState(0)
            if (event.type == 0) {
                // A refresh clears the old rows before adding the new page. A load-more (type 1)
                // appends the page instead.
                mProductAdapter.clearData(true)
                setItems(event.data!!.data!!.items)

                showState(0)
                mRecyclerView.finishRefresh(true)
            } else if (event.type == 1) {
                setItems(event.data!!.data!!.items)
            }

            // The footer state is taken from the module after each page with data.
            mRecyclerView.setFootViewAddMore(true, mDataManager.hasMore, mDataManager.pending)
        } else {
            // An empty result keeps the current rows. It shows state 1 only when nothing is
            // displayed yet.
            if (mProductAdapter.dataCount > 0) {
                if (event.type == 0) {
                    mRecyclerView.finishRefresh(false)
                } else if (event.type == 1) {
                    mRecyclerView.setFootViewAddMore(false, mDataManager.hasMore, mDataManager.pending)
                }
            } else {
                showState(1)
            }
        }
    }

    private fun setItems(list: ArrayList<Item>?) {
        // A null or empty list returns without touching the adapter.
        if (ListUtils.isEmpty(list)) {
            return
        }

        // Only this page is sorted, so rows that are already on screen are not reordered with it.
        list?.sortWith(ItemTopComparator)
        mProductAdapter.appendData(list)
    }


    private fun showState(stateId: Int) {
        mPullRefreshLayout.setState(stateId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscriptions are released after this call.
        dispatchStop()

        productEventSubscription?.apply {
            if (!isUnsubscribed)
                unsubscribe()
        }
        productDataSubscription?.apply {
            if (!isUnsubscribed)
                this.unsubscribe()
        }
    }


    companion object {
        private const val PRODUCT_ID_KEY = "key_product_id"

        fun open(){
            // Loading starts under the same key that mDataManager later removes. This lets the
            // data fetch run while the activity is being started.
            GlobalDataManager.getInstance().loadPageData(PRODUCT_ID_KEY, Bundle())

            var intent = Intent().apply {
                // Required because startActivity is called on Application.getInstance()
                // rather than on an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                setClass(Application.getInstance(), ProductManageActivity::class.java)
            }

            Application.getInstance().startActivity(intent)
        }

    }
}
