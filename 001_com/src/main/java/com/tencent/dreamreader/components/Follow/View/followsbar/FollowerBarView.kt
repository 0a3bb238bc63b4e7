/*
 * Shows the followed anchors as a horizontal list that keeps loading as you scroll, next to a
 * manage button, and switches among content, empty and error panels. FollowerDataManager fetches
 * pages and calls back through FollowBarCallback into showItems, appendItems or
 * showFirstPageError. Each of these picks a panel and fills the shared adapter. The state field
 * records the panel last shown; it decides which exposure report is sent on a panel change and in
 * resetAndReport. Follow and unfollow events from the bus trigger refresh until release
 * unsubscribes, so the owner has to call release when the view is dropped.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.components.FollowCollect.FollowCollectionActivity
import com.tencent.dreamreader.components.Follow.FollowParent
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Follower 关注栏View
 */
class FollowerBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        FrameLayout(context, attrs, defStyleAttr), FollowBarCallback {


    companion object {

        const val STATE_NO_LOGIN: Int = 1 // 空状态(无关注/未登录)

        const val STATE_NORMAL: Int = 0   // 有数据状态

        const val STATE_ERROR: Int = 2    // 错误状态

    }

    // 数据加载器
    val followerDataManager: FollowerDataManager by lazy {
        // Created with this view as its callback; it is first used by the refresh call near the
        // end of init.
        FollowerDataManager(this)
    }

    // RecyclerView适配器
    val adapter: FollowBarListAdapter by lazy {
        // Built on first access inside init, while parentView is still null; later parent
        // assignments reach it through the parentView setter.
        FollowBarListAdapter(context, parentView)
    }
    // 父视图
    var parentView: FollowParent? = null
        set(value) {
            // Forwarding keeps the adapter's exposure check tied to the same parent this view
            // uses.
            adapter.setParentView(value)
            field = value
        }
    // view状态
    var state: Int = STATE_NO_LOGIN

    // 关注,取关事件的订阅
    private val mSubscription: Subscription

    init {
        // attachToRoot is true, so the layout becomes this FrameLayout's child and the
        // findViewById calls below can find the list, the panels and the button.
        LayoutInflater.from(context).inflate(R.layout.hn, this, true)

        // 适配器
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.follow_bar_item_view).adapter = adapter

        // 布局管理器
        val layoutManager = android.support.v7.widget.LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal and not reversed, so the last completely visible position grows as the user
        // scrolls right.
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.follow_bar_item_view).layoutManager = layoutManager
        // 设置item之间的间隔
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.follow_bar_item_view).addItemDecoration(FollowBarItemDecoration())
        // 添加滚动监听, 滚动到接近末尾时加载更多
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.follow_bar_item_view).addOnScrollListener(object: RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 判断滚动到倒数5个的时候
                if (layoutManager.findLastCompletelyVisibleItemPosition() > (adapter.dataCount - 5)) {
                    // Worked example: with 20 items, positions 16 to 19 pass the check. With fewer
                    // than 5 items the threshold is negative, so even -1 (no item fully visible)
                    // passes. The check fires on every scroll near the end, so the hasMore and
                    // loading checks in loadMore are what stop repeated requests.
                    followerDataManager.loadMore()
                }
            }
        })
        // Adds the item touch listener that keeps ancestor views from taking over gestures that
        // start on the list.
        setupTouchIntercept()

        findViewById<FollowBarItemView>(ResourceIds.ViewIds.follow_manage_btn).setPortraitBgColor(R.color.ex)
        findViewById<FollowBarItemView>(ResourceIds.ViewIds.follow_manage_btn).setName("管理关注")
        findViewById<FollowBarItemView>(ResourceIds.ViewIds.follow_manage_btn).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens the follow management screen, then reports the button click.
                FollowCollectionActivity.start(context)
                BossReportBuilder("dop_follow_action")
                        .withFromPage("channelCategoryPage")
                        .put2("contextType", "followBar")
                        .withSubType("followMoreButtonClick")
                        .send()
            }

        })
        // 加载失败控件-重试
        findViewById<FollowBarErrorView>(ResourceIds.ViewIds.follow_bar_error_view)
            .setThrottledClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Retry goes through refresh, so a logged-out user gets the empty panel
                    // instead of a new request.
                    refresh()
                }
            })

        // 首次加载数据
        followerDataManager.refresh()

        // 监听关注,取关的事件
        mSubscription = RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<AnchorFollowEvent> {
                override fun call(event: AnchorFollowEvent) {
                    // Any follow change reloads from page 1 and also re-enables the parent's
                    // load-more.
                    refresh()
                    parentView?.enableLoadMore()
                }
            })
    }

    /**
     * 设置滑动拦截,达到滑动时, 只滑动关注栏
     */
    private fun setupTouchIntercept() {
        parent?.requestDisallowInterceptTouchEvent(true)
        findViewById<RecyclerViewEx>(ResourceIds.ViewIds.follow_bar_item_view).addOnItemTouchListener(TouchInterceptListener())
    }

    class TouchInterceptListener: RecyclerView.OnItemTouchListener {

        override fun onInterceptTouchEvent(recyclerView: RecyclerView?, e: MotionEvent?): Boolean {
            // Each gesture renews the request on the RecyclerView's parent, and Android passes it
            // on to every ancestor; returning false leaves the list to handle the touch itself.
            recyclerView?.parent?.requestDisallowInterceptTouchEvent(true)
            return false
        }

        /**
         * Nothing to do, because this listener never claims the gesture.
         */
        override fun onTouchEvent(recyclerView: RecyclerView?, e: MotionEvent?) {

        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }
    }

    // 显示数据
    override fun showItems(items: ArrayList<FollowBarItemModel>) {
        // An empty first page shows the same empty panel as being logged out.
        if (items.isEmpty()) {
            showEmptyState()
            return
        }

        showContentState()
        // setData2 replaces the whole list, unlike appendData in appendItems.
        adapter.setData2(items)
    }

    // 追加显示数据
    override fun appendItems(items: ArrayList<FollowBarItemModel>) {
        // Called for every later page, even an empty one, so it still forces the content panel.
        showContentState()

        adapter.appendData(items)
    }

    // 首屏加载失败时,根据登录状态显示错误或空状态
    override fun showFirstPageError() {
        // A logged-in user gets a panel with a retry button; a logged-out user gets the empty
        // panel, since there is nothing to retry.
        if (LoginManager.isLogin()) {
            showErrorState()
        } else {
            showEmptyState()
        }
    }

    // 显示空状态,没有关注的人/未登录
    private fun showEmptyState() {

        // 上报更多已进入数据状态
        if (state != STATE_NO_LOGIN && parentView?.hasMoreData() ?: false) {
            // Sent only on a change into this panel from NORMAL or ERROR, and only when the parent
            // has more data; state starts as STATE_NO_LOGIN, so an empty first load sends nothing.
            reportFollowExposure()
        }

        // Clears old rows so the adapter, and the scroll threshold that reads dataCount, see zero
        // items.
        adapter.setData2(arrayListOf())
        // Each visibility write is guarded, so a view already in the wanted state is left alone.
        if (findViewById<RelativeLayout>(ResourceIds.ViewIds.follow_bar_container).visibility != View.GONE) {
            findViewById<RelativeLayout>(ResourceIds.ViewIds.follow_bar_container).visibility = View.GONE
        }

        if (findViewById<FollowBarErrorView>(ResourceIds.ViewIds.follow_bar_error_view).visibility != View.GONE) {
            findViewById<FollowBarErrorView>(ResourceIds.ViewIds.follow_bar_error_view).visibility = View.GONE
        }

        if (findViewById<FollowBarEmptyView>(ResourceIds.ViewIds.follow_bar_empty_view).visibility != View.VISIBLE) {
            findViewById<FollowBarEmptyView>(ResourceIds.ViewIds.follow_bar_empty_view).visibility = View.VISIBLE
        }
        // Set only after the report check above, which reads the previous state.
        state = STATE_NO_LOGIN
    }

    // 显示已登陆状态,有数据
    private fun showContentState() {

        // 上报更多已进入数据状态
        if (state != STATE_NORMAL && parentView?.hasMoreData() ?: false) {
            // Sent when moving from empty or error into content, e.g. the first data after a
            // login, if the parent has more data.
            reportMoreExposure()
        }

        if (findViewById<FollowBarEmptyView>(ResourceIds.ViewIds.follow_bar_empty_view).visibility != View.GONE) {
            findViewById<FollowBarEmptyView>(ResourceIds.ViewIds.follow_bar_empty_view).visibility = View.GONE
        }
        if (findViewById<FollowBarErrorView>(ResourceIds.ViewIds.follow_bar_error_view).visibility != View.GONE) {
            findViewById<FollowBarErrorView>(ResourceIds.ViewIds.follow_bar_error_view).visibility = View.GONE
        }

        if (findViewById<RelativeLayout>(ResourceIds.ViewIds.follow_bar_container).visibility != View.VISIBLE) {
            findViewById<RelativeLayout>(ResourceIds.ViewIds.follow_bar_container).visibility = View.VISIBLE
        }
        state = STATE_NORMAL
    }

    // 显示已登陆状态,首屏加载失败,点击重新加载
    private fun showErrorState() {
        if (findViewById<FollowBarEmptyView>(ResourceIds.ViewIds.follow_bar_empty_view).visibility != View.GONE) {
            findViewById<FollowBarEmptyView>(ResourceIds.ViewIds.follow_bar_empty_view).visibility = View.GONE
        }
        if (findViewById<RelativeLayout>(ResourceIds.ViewIds.follow_bar_container).visibility != View.GONE) {
            findViewById<RelativeLayout>(ResourceIds.ViewIds.follow_bar_container).visibility = View.GONE
        }

        if (findViewById<FollowBarErrorView>(ResourceIds.ViewIds.follow_bar_error_view).visibility != View.VISIBLE) {
            findViewById<FollowBarErrorView>(ResourceIds.ViewIds.follow_bar_error_view).visibility = View.VISIBLE
        }
        // No exposure report goes with the error panel, and resetAndReport skips STATE_ERROR as
        // well.
        state = STATE_ERROR
    }

    fun refresh() {
        // A logged-out user never starts a request; a logged-in refresh can still be dropped by
        // the data manager while offline or while a load is running.
        if (LoginManager.isLogin()) {
            followerDataManager.refresh()
        } else {
            showEmptyState()
        }
    }

    /**
     * 初次显示itemView的上报
     */
    private fun reportFollowExposure() {
        BossReportBuilder("dop_follow_action")
                .withFromPage("channelCategoryPage")
                .put2("contextType", "followBar")
                .withSubType("followButtonExposure")
                .send()
    }

    /**
     * 拉取更多显示的上报
     */
    private fun reportMoreExposure() {
        BossReportBuilder("dop_follow_action")
                .withFromPage("channelCategoryPage")
                .put2("contextType", "followBar")
                .withSubType("followMoreButtonExposure")
                .send()
    }

    /**
     * 重新展示的上报
     */
    fun resetAndReport() {

        // Repeats the exposure for the current panel when the bar is shown again; STATE_ERROR
        // sends nothing.
        when(state) {
            STATE_NO_LOGIN -> reportFollowExposure()
            STATE_NORMAL -> reportMoreExposure()
        }
        // Clearing the ids and rebinding every row lets bindItem send each user's exposure again.
        adapter.reportedUserIds.clear()
        adapter.notifyDataSetChanged()
    }

    fun release() {
        // Guarded so that calling release twice has no further effect.
        if (!mSubscription.isUnsubscribed) {
            mSubscription.unsubscribe()
        }
    }

}
