/*
 * Shows one anchor's home page: a draggable profile header, a title bar with follow, share and
 * play-status controls, and a paged list of the anchor's items inside a scroll container.
 * handleIntent fills anchorInfo from the launch intent. initView then builds the title bar and
 * header from it, starts the first list refresh and the anchor-info load through the presenter,
 * subscribes to follow events and attaches the mini player. The presenter answers through the
 * view-contract methods, which switch the status layout, fill or extend the adapter and re-render
 * the header. The adapter reads from the presenter's dataController, and the lifecycle callbacks
 * forward play, pause and stop to the playback holder.
 */
package com.tencent.dreamreader.components.CpHomePage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.ScrollHeaderLayout
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.CpHomePage.View.CpFollowButton
import com.tencent.dreamreader.components.CpHomePage.View.CpFollowTitleButton
import com.tencent.dreamreader.components.CpHomePage.View.CpHomePageHeaderView
import com.tencent.dreamreader.components.CpHomePage.View.CpHomePageItemDecoration
import com.tencent.dreamreader.components.CpHomePage.View.CpHomePageListItemView
import com.tencent.dreamreader.components.CpHomePage.View.CpTitleBar
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.miniplayer.PlaybackCallbackHolder
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder
import com.tencent.dreamreader.components.miniplayer.view.MiniPlayerRootView
import com.tencent.dreamreader.components.view.AudioPlayScrollable
import com.tencent.dreamreader.components.view.LottieView.TitleBarPlayStatusRightView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.shapeview.BlurShapeBackgroundView
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.framework.fragment.BaseFragment
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.player.view.status.statusview.OnStateClickListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.tencent.news.utils.text.StringUtil
import com.tencent.news.utils.platform.ScreenUtils
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers

class CpHomePageFragment : BaseFragment()
        , ScrollHeaderLayout.ScrollHeaderCallback
        , CpHomePageContract.CpHomePageView
        , PlaybackCallbackHolder
        , AudioPlayScrollable {

    // Each view is looked up once, on first access, from mRoot, so none of these can be read
    // before the root view exists.
    private val mStatusView: StatusLayout by lazy { mRoot.findViewById<StatusLayout>(ResourceIds.ViewIds.cpStatusLayout) }
    private val mListLayout: PullToRefreshRecyclerFrameLayout by lazy { mRoot.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.pullFrameLayout) }
    // Looks up the same frame layout as mListLayout and takes the recycler view held inside it.
    private val mListView: AbsPullRefreshRecyclerView by lazy { mRoot.findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.ViewIds.pullFrameLayout).getPullRefreshRecyclerView() }
    private val mScrollLayout: ScrollHeaderLayout by lazy { mRoot.findViewById<ScrollHeaderLayout>(ResourceIds.ViewIds.cpScrollContainer) }
    private val mScrollHeaderView: CpHomePageHeaderView by lazy { mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView) }
    // The presenter is created on first use and receives the anchorInfo instance referenced at
    // that moment; a later reassignment of the field in showAnchorInfo does not change what was
    // passed.
    private val mPresent: CpHomePagePresenter by lazy { CpHomePagePresenter(this, anchorInfo) }

    // Stays null until initMiniPlayer runs near the end of initView.
    override var callback: MiniPlayerHolder? = null

    // First access also creates the presenter, because the adapter is built over its
    // dataController.
    val adapter: CpHomePageAdapter by lazy { CpHomePageAdapter(mPresent.dataController) }

    // handleIntent fills this in place, showAnchorInfo replaces it with the server copy, and
    // refreshUserInfo patches it for the logged-in user's own page.
    private var anchorInfo: AnchorInfoData = AnchorInfoData()

    override fun getLayoutResId(): Int {
        return R.layout.a9
    }

    // The title bar and header are filled from intent data before any load starts, so the page
    // shows the passed name and icon while the presenter fetches the rest.
    override fun initView() {
        super.initView()
        initTitleBar()
        initListView()
        refreshData()
        loadData()
        subscribeAnchorEvents()
        initMiniPlayer()
        AudioPlayScrollable.AudioPlayScrollableDefaults.bindAudioEvents(this, context)
    }

    override val albumTitle: String
        get() = mPresent.dataController.getAlbum()

    override fun onChannelsLoaded(): String? = mPresent.dataController.getAlbum()

    // Wraps the Kotlin lambda in a Runnable so the fragment's postDelayed extension can schedule
    // it.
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
        adapter.notifyDataSetChanged()
    }

    // This is a reusable buffer for getLocationInWindow, so canDragHeader does not allocate on
    // every call.
    private val footViewLocation = IntArray(2)
    // The screen height is read once when the fragment is constructed and is compared against the
    // footer bottom in canDragHeader.
    private val screenHeight = ScreenUtils.getScreenHeight()
    private var footViewBottom = screenHeight
    // Starts true, so the header may be dragged until the first direction event arrives.
    private var isScrolling = true

    private fun initMiniPlayer() {
        callback = mRoot.findViewById<MiniPlayerRootView>(ResourceIds.ViewIds.miniPlayerRoot).attachMiniPlayer()
    }

    // The user id is required: if it is empty the activity is finished and the method returns,
    // leaving the name, icon and follow state at their defaults.
    override fun handleIntent(intent: Intent?) {
        anchorInfo.user_id = StringUtil.getNonNullStr(intent?.getStringExtra(KEY_USER_ID))
        if (TextUtils.isEmpty(anchorInfo.user_id)) {
            activity?.finish()
            TipsToast.getInstance().showDebugTips("cp id is null")
            return
        }

        anchorInfo.user_name = StringUtil.getNonNullStr(intent?.getStringExtra(KEY_NAME))
        anchorInfo.user_icon = StringUtil.getNonNullStr(intent?.getStringExtra(KEY_HEAD_URL))

        // Example: an extra of "1" gives relation_status 1. With no extra and a URI query
        // key_follow_state=2, the result is 2. "abc" fails toInt and stays 0. An explicit "0"
        // extra equals the default, so the URI is still consulted.
        var followState = 0.toString()
        if (intent != null) {
            // Any exception from reading the extra is printed and leaves the default "0" in place.
            try {
                followState = intent.getStringExtra(KEY_ANCHOR_FOLLOW_STATUS) ?: followState
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // intent 中没有时从 uri 参数中取
            if (followState == 0.toString()) {
                val queryState = intent.data?.getQueryParameter(KEY_ANCHOR_FOLLOW_STATUS)
                if (queryState != null && queryState.isNotEmpty()) {
                    followState = queryState
                }
            }
        }
        var relationStatus = 0
        try {
            relationStatus = followState.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        anchorInfo.relation_status = relationStatus
    }

    // One listener instance is shared by the title-bar follow button and the header follow button.
    private val listenCallback = ListenButtonListener()

    private fun initTitleBar() {
        mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar)
                .setLeftBtnClickListener(View.OnClickListener { activity.finish() })
        mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar).setData(anchorInfo)
        mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar)
                .findViewById<CpFollowTitleButton>(ResourceIds.ViewIds.listenBtn)
                .listenCallback = listenCallback
        // The play-status view is keyed by this anchor's user id through
        // PageKeys.anchorDetailsKey.
        mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar)
                .findViewById<TitleBarPlayStatusRightView>(ResourceIds.ViewIds.titleBarRightPlayView)
                .providerId = PageKeys.anchorDetailsKey(anchorInfo.user_id)
        mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar)
                .findViewById<ImageView>(ResourceIds.ViewIds.rightBtn).setThrottledClickListener(View.OnClickListener {
            val builder = ShareBuilder.FACTORY.create(context)
            val shareData = ShareData()
            shareData.title = "腾讯新闻畅听版"
            shareData.description = "推荐${anchorInfo.user_name}的个人主页"
            shareData.pageUrl = anchorInfo.anchor_share_url ?: ""
            shareData.imageUrl = anchorInfo.user_icon
            builder.setShareData(shareData)
                    .setFromPage("anchorPage")
                    .build()
                    .show()
        })

        mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView).setUserIcon(anchorInfo.user_icon)
        mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView).setUserName(anchorInfo.user_name)
        mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView).setData(anchorInfo)
        mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView)
                .findViewById<CpFollowButton>(ResourceIds.ViewIds.headListenBtn)
                .data = anchorInfo
        mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView)
                .findViewById<CpFollowButton>(ResourceIds.ViewIds.headListenBtn)
                .listenCallback = listenCallback
    }

    // The footer starts in the add-more state, and tapping it calls loadMore.
    private fun initListView() {

        mListView.addItemDecoration(CpHomePageItemDecoration())
        mListView.setVerticalScrollBarEnabled(false)
        mListView.adapter = adapter

        mListView.setFootViewAddMore(true, true, false);
        mListView.setOnClickFootViewListener {
            loadMore()
        }

        // Retry from the list layout re-runs both the list refresh and the anchor-info load, as
        // the first load in initView does.
        mListLayout.setRetryButtonClickedListener {
            refreshData()
            loadData()
        }
        // This listener is registered for the empty and error states only, and it shows the
        // loading state before reloading.
        mStatusView.setOnStateClickListener(object : OnStateClickListener {
            override fun onStateClick(state: PageStatus) {
                showLoading()
                refreshData()
                loadData()
            }
        }, PageStatus.STATUS_EMPTY, PageStatus.STATUS_ERROR)
        // Registers this fragment as the ScrollHeaderCallback that the container queries for its
        // header, list and drag rules.
        mRoot.findViewById<ScrollHeaderLayout>(ResourceIds.ViewIds.cpScrollContainer).setData(this);
    }
    override fun getRecyclerView(): RecyclerViewEx? {
        return mListView
    }
    override fun getScrollHeader(): ScrollHeaderLayout {
        return mScrollLayout
    }
    override fun getHeaderView(): View? {
        return mScrollHeaderView
    }
    override fun getCurrentView(): Any? {
        return mListView
    }

    // true covers the whole page with the error status; false only changes the footer flags and
    // leaves the status layout as it is.
    override fun setErrorVisible(flag: Boolean) {
        if (flag) {
            mStatusView.showStatus(PageStatus.STATUS_ERROR)
        } else {
            mListView.setFootViewAddMore(false, true, true)
        }
    }

    override fun showEmpty() {
        mStatusView.showStatus(PageStatus.STATUS_EMPTY)
    }

    override fun showContent() {
        mStatusView.showStatus(PageStatus.STATUS_CONTENT)
    }

    override fun showLoading() {
        mStatusView.showStatus(PageStatus.STATUS_LOADING)
    }

    override fun hideLoading() {
        mListView.setFootViewAddMore(false, false, false);
    }

    // A null list is ignored, so the rows already shown stay.
    override fun showItems(items: MutableList<Item>?) {
        items?.let { adapter.setData2(items) }
    }

    override fun appendItems(items: MutableList<Item>?) {
        // The footer is put back into the add-more state before new rows are appended.
        mListView.setFootViewAddMore(true, true, false);
        adapter.appendData(items)
    }

    // The field now points at the new instance. The header, blurred background and title bar are
    // re-rendered from it.
    override fun showAnchorInfo(anchorInfo: AnchorInfoData) {
        this.anchorInfo = anchorInfo

        mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView).setData(anchorInfo)
        mRoot.findViewById<BlurShapeBackgroundView>(ResourceIds.ViewIds.backgroundView).loadBlurBackground(anchorInfo.user_icon)
        mRoot.findViewById<BlurShapeBackgroundView>(ResourceIds.ViewIds.backgroundView).setMaskColor(Color.parseColor("#4d000000"))
        mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar).setData(this.anchorInfo)

        // Without a share URL the share button is hidden and disabled; with one it is shown and
        // enabled. Visibility is written only when it differs.
        if (anchorInfo.anchor_share_url.isNullOrEmpty()) {
            val rightBtn = mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar)
                    .findViewById<ImageView>(ResourceIds.ViewIds.rightBtn)
            if (rightBtn.visibility != View.GONE) {
                rightBtn.visibility = View.GONE
            }
            mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar)
                    .findViewById<ImageView>(ResourceIds.ViewIds.rightBtn).isEnabled = false
        } else {
            val rightBtn = mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar)
                    .findViewById<ImageView>(ResourceIds.ViewIds.rightBtn)
            if (rightBtn.visibility != View.VISIBLE) {
                rightBtn.visibility = View.VISIBLE
            }
            mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar)
                    .findViewById<ImageView>(ResourceIds.ViewIds.rightBtn).isEnabled = true
        }
    }

    // 刷新数据
    private fun refreshData() {
        mPresent.refresh()
    }

    private fun loadData() {
        mPresent.loadAnchorInfo()
    }

    // 加载更多
    private fun loadMore(): Boolean {
        if (!mPresent.dataController.hasMore) {
            TipsToast.getInstance().showTips("暂无更多数据")
            return false
        }
        mListView.setFootViewAddMore(true, true, false);
        mPresent.loadMore()
        return true
    }

    // Resumes playback and fires a scroll-idle notice, which reaches onScrollIdle and scrolls to
    // the playing item. It then refreshes the profile when the page is the user's own, and sets
    // white status-bar text.
    override fun onResume() {
        super.onResume()
        dispatchPlay()
        AudioPlayScrollable.AudioPlayScrollableDefaults.notifyScrollIdle(this)
        refreshUserInfo()
        (activity as? BaseActivity)?.setStatusBarFontWhite()
    }

    // 查看自己的主页时用登录信息刷新
    private fun refreshUserInfo() {
        if (!(LoginManager.isLogin())) {
            return
        }

        if (anchorInfo.user_id != LoginManager.getUserId()) {
            return
        }

        val userInfo = LoginManager.getUserInfo() ?: return

        // The login nick, sign and head URL overwrite the loaded values, and showAnchorInfo
        // re-renders every view that shows them.
        anchorInfo.user_name = userInfo.nick
        anchorInfo.sign = LoginManager.getUserSign()
        anchorInfo.user_icon = userInfo.headUrl

        showAnchorInfo(anchorInfo)
    }

    override fun onPause() {
        super.onPause()
        dispatchPause()
    }

    // Playback is stopped before the presenter is released.
    override fun onDestroy() {
        super.onDestroy()
        dispatchStop()
        mPresent.release()
    }

    private fun subscribeAnchorEvents() {
        // Events are delivered on the main thread, and the subscription is bound to end at the
        // fragment's DESTROY event.
        RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                .subscribe {
                    onFollowEvent(it)
                }

    }

    // A null event is ignored. Otherwise the presenter's follow state is updated first, then the
    // follow state of the items held by dataController; this method does not notify the adapter
    // itself.
    private fun onFollowEvent(event: AnchorFollowEvent?) {
        event?.also {
            mPresent.updateFollowState(it.userId, it.relationStatus)
            AnchorFollowHelper.applyFollowState(it, mPresent.dataController.getItems())
        }
    }

    // The header may be dragged while isScrolling is set, when there is no footer, when the last
    // attached child is a list row, or when any exception occurs. Otherwise the answer depends on
    // whether the footer's bottom lies below the screen height.
    override fun canDragHeader(): Boolean {
        try {
            val footView = mListView.getFootView()
            if (isScrolling || footView == null) {
                return true
            }
            // The last attached child is the last visible row of the list.
            val last = mListView.getChildAt(mListView.childCount - 1)
            if (last is CpHomePageListItemView) {
                return true
            }
            footView.getLocationInWindow(footViewLocation)
            // Example: with screenHeight 1920, a footer at window y 1800 with height 150 ends at
            // 1950, which is greater than 1920, so dragging is allowed; at y 1500 it ends at 1650
            // and the header stays.
            footViewBottom = footViewLocation[1] + footView.height
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
        return footViewBottom > screenHeight
    }

    override fun onScrollChanged(l: Int, t: Int) {
        // Negative offsets are skipped, so only non-negative scroll positions change the header
        // and title alpha.
        if (t >= 0) {
            mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView).updateAlphaForScroll(t)
            mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar).updateTitleAlpha(t)
        }
    }

    // The header can scroll until only the title bar's height of it remains, for example 600 − 150
    // = 450 px.
    override fun getMaxScrollOffset(): Float {
        return (mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView).height -
                mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar).height).toFloat()
    }

    // This uses the same header-minus-title-bar height as getMaxScrollOffset.
    override fun getMaxIdentifyY(): Float {
        return (mRoot.findViewById<CpHomePageHeaderView>(ResourceIds.ViewIds.cpHeaderView).height -
                mRoot.findViewById<CpTitleBar>(ResourceIds.ViewIds.titleBar).height).toFloat()
    }

    override fun onDirectionScroll(isUpScroll: Boolean, y: Float) {
        // isScrolling becomes true for any scroll that is not upward, which makes canDragHeader
        // return true without checking the footer.
        isScrolling = !isUpScroll
    }

    override fun onScrollFinished() {
    }

    override fun onPullProgress(factor: Float) {
    }

    override fun getFromPage(): String {
        return "anchorPage"
    }

    override fun onHeaderFullyShown(fullShown: Boolean) {
    }

    override fun interceptTouch(ev: MotionEvent?): Boolean {
        return false
    }

    // These keys are shared by start, which writes the intent, and handleIntent, which reads it.
    companion object {
        private const val KEY_USER_ID = "key_user_id"
        private const val KEY_NAME = "anchor_name"
        private const val KEY_HEAD_URL = "anchor_head_url"
        private const val KEY_ANCHOR_FOLLOW_STATUS = "key_follow_state"

        /**
         * The follow status travels as a string and is parsed back to an Int in handleIntent; the
         * intent is handed to the fragment through initPage.
         */
        fun start(context: Context, fragment: CpHomePageFragment, anchorId: String, anchorName: String?,
                  anchorIcon: String?, followStatus: String) {
            val intent = Intent()

            intent.putExtra(KEY_USER_ID, anchorId)
            intent.putExtra(KEY_NAME, anchorName)
            intent.putExtra(KEY_HEAD_URL, anchorIcon)
            intent.putExtra(KEY_ANCHOR_FOLLOW_STATUS, followStatus)
            fragment.initPage(context, intent)
        }
    }
}
