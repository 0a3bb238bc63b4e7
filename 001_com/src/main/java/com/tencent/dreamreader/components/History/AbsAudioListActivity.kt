/*
 * Provides the shared screen for a grouped audio list with paged loading, a title bar that fades
 * in as the list scrolls, and an edit mode for picking rows to share or delete. Subclasses supply
 * the presenter, adapter and tip texts, and onCreate creates the presenter first because the
 * adapter, title bar and listeners all read its player. The presenter calls back into showItems
 * and showLoadError. These fill the adapter with day-split rows, switch the StatusLayout between
 * loading, content, empty and error, and set the footer. Edit state lives in isEditMode, each
 * Item's selected flag and the selectedCount counter, which the click, select-all and delete
 * handlers keep in step before calling updateBottomView.
 */
package com.tencent.dreamreader.components.History

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.View.EditBottomView
import com.tencent.dreamreader.common.View.ListItem.ListItemBigTitle
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.BossReporter as BossReportManager
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.History.modules.HistoryConstants
import com.tencent.dreamreader.components.History.modules.HistorySubTitle
import com.tencent.dreamreader.components.History.view.HistoryAdapter
import com.tencent.dreamreader.components.History.view.HistoryItemDecoration
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder
import com.tencent.dreamreader.components.miniplayer.PlaybackCallbackHolder
import com.tencent.dreamreader.components.miniplayer.view.MiniPlayerRootView
import com.tencent.dreamreader.components.view.AudioPlayScrollable
import com.tencent.dreamreader.components.view.LottieView.TitleBarPlayStatusRightView
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.titlebar.RightTextWithPlayingTitleBar
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.tnplayer.play.notifaction.TNNotificationManager
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.player.view.status.statusview.OnStateClickListener
import com.tencent.dreamreader.player.view.status.statusview.StatusDisplay
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView

/**
 * 历史与收藏音频列表页的抽象基类，支持编辑模式下的多选、删除与分享。
 */
abstract class AbsAudioListActivity : BaseActivity(), HistoryContract.View2, PlaybackCallbackHolder, AudioPlayScrollable {

    /**
     * Set in onCreate before anything else reads it, because reading a lateinit property before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mHistoryPresenter: HistoryContract.Presenter
    /**
     * Assigned in initRecyclerAndStatus from createAdapter, and the edit, selection and delete
     * code all walk its rows.
     */
    lateinit var mAdapter: HistoryAdapter

    /**
     * Filled by initMiniPlayerRoot with the holder returned from attaching the mini player.
     */
    override var callback: MiniPlayerHolder? = null

    override fun getRecyclerView(): RecyclerViewEx {
        return mRecyclerView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ah)

        // The presenter has to exist before initRecyclerAndStatus, which passes its player to
        // createAdapter and reads its album for the title bar.
        mHistoryPresenter = createPresenter()

        initRecyclerAndStatus()

        mHistoryPresenter.getPlayer().addListener(null)

        initMiniPlayerRoot()

        // Hooks this activity into the shared scroll-to-playing behaviour, passing this activity
        // for both arguments.
        AudioPlayScrollable.AudioPlayScrollableDefaults.bindAudioEvents(this, this)
    }

    /**
     * Answers with the album of the presenter's player, the same value the title bar's play view
     * gets as providerId.
     */
    override fun onChannelsLoaded(): String {
        return mHistoryPresenter.getPlayer().album
    }

    private fun initMiniPlayerRoot() {
        val miniPlayerRootView = findViewById<MiniPlayerRootView>(ResourceIds.ViewIds.miniPlayerRootView)
        callback = miniPlayerRootView.attachMiniPlayer()
    }

    override fun onResume() {
        super.onResume()
        // Playback dispatch follows the lifecycle: play on resume, pause on pause and stop on
        // destroy.
        dispatchPlay()
        AudioPlayScrollable.AudioPlayScrollableDefaults.notifyScrollIdle(this)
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
        mAdapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        dispatchPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatchStop()
    }

    /**
     * Called from deleteClickListener right after the delete job is handed to TaskExecutor; it is
     * empty here and subclasses may override it.
     */
    open fun onEditBottomReady() {

    }

    /**
     * Puts the page into loading state and wires the list, footer, retry, status and title bar
     * callbacks; it reads mHistoryPresenter, so it must run after createPresenter.
     */
    fun initRecyclerAndStatus() {
        findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).showStatus(PageStatus.STATUS_LOADING)

        mRecyclerView.addItemDecoration(HistoryItemDecoration())

        // The big header shows the same text as the title bar, which stays transparent until this
        // header scrolls away.
        val listItemBigTitle = ListItemBigTitle(this)
        listItemBigTitle.setTitle(getEmptyTips())
        mRecyclerView.addHeaderView(listItemBigTitle)

        mAdapter = createAdapter(mHistoryPresenter.getPlayer())
        mRecyclerView.setAdapter(mAdapter)

        mRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll for this listener, needed because onScrolled only
            // receives deltas.
            private var total: Int = 0

            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
                total += dy
                // Alpha grows linearly with scroll: if defaultHeight were 200, scrolling 50 down
                // gives 0.25, and the value is passed on without clamping.
                val alpha = total.toFloat() / ListItemBigTitle.defaultHeight
                findViewById<RightTextWithPlayingTitleBar>(ResourceIds.ViewIds.historyTitleBar).setTitleAlpha(alpha)
                findViewById<View>(ResourceIds.ViewIds.history_title_divider).alpha = alpha
            }
        })

        mRecyclerView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            override fun onFootClick(type: Int): Boolean {
                // Footer types 10 and 11 take the same action, and every type returns true.
                when (type) {
                    10 -> {
                        mHistoryPresenter.getPlayer().removeListener(null)
                    }
                    11 -> {
                        mHistoryPresenter.getPlayer().removeListener(null)
                    }
                }
                return true
            }

        })

        mRecyclerView.setOnItemClickListener(object : RecyclerViewEx.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                val item = mAdapter.getItem2(position)
                if (item is Item) {
                    // In edit mode a tap toggles the row and moves selectedCount by one, so with 2
                    // selected a tap on an unselected row gives 3.
                    if (isEditMode) {
                        item.selected = !item.selected
                        mAdapter.notifyDataSetChanged()
                        selectedCount += if (item.selected) 1 else -1
                        updateBottomView()
                    } else {
                        val item = mAdapter.getItem2(position)
                        if (item is Item) {
                            // Outside edit mode a tap opens the detail page with this list's
                            // player and then reports the click.
                            DetailActivity.launch(item, this@AbsAudioListActivity, "", "", mHistoryPresenter.getPlayer())
                            val bossClickEvent = BossClickEvent(PageEnum.PAGE_HISTORY_MANAGER, ModuleEnum.MODULE_TABLE_CONTENT, TargetEnum.TARGET_TABLE_ITEM)
                            BossReportManager.getInstance().reportClick(bossClickEvent)
                        }
                    }
                }
            }

        })

        // Retry from the pull layout puts the page back into loading before calling the player.
        mPullRefreshLayout.setRetryButtonClickedListener {
            findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).showStatus(PageStatus.STATUS_LOADING)
            mHistoryPresenter.getPlayer().removeListener(null)
        }

        // Only taps on the empty and error views reach this listener, which shows loading again
        // and calls addListener on the player.
        findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).setOnStateClickListener(object : OnStateClickListener {
            override fun onStateClick(state: PageStatus) {
                findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).showStatus(PageStatus.STATUS_LOADING)
                mHistoryPresenter.getPlayer().addListener(null)
            }

        }, PageStatus.STATUS_EMPTY, PageStatus.STATUS_ERROR)

        // The empty view gets its text from getErrorTips, and only when that view is a
        // StatusDisplay.
        val dataEmptyView = findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).getStatusView(PageStatus.STATUS_EMPTY)
        if (dataEmptyView is StatusDisplay) {
            dataEmptyView.setTips(getErrorTips())
        }

        findViewById<RightTextWithPlayingTitleBar>(ResourceIds.ViewIds.historyTitleBar).apply {
            setTitle(getEmptyTips())
            // Starts transparent together with the divider, so the scroll listener above fades
            // both in at once.
            setTitleAlpha(0f)
            this@AbsAudioListActivity.findViewById<View>(ResourceIds.ViewIds.history_title_divider).alpha = 0f
            // The right text stays blank until updateRightTextState finds data.
            setRightText("")
            setRightTextSize(15.toFloat())
            setRightTextColor(resources.getColor(R.color.p))
            setLeftBtnClickListener(View.OnClickListener {
                quitActivity()
            })
            findViewById<TitleBarPlayStatusRightView>(ResourceIds.ViewIds.titleBarRightPlayView).providerId = mHistoryPresenter.getPlayer().album
            // The right button only toggles edit mode.
            setRightBtnClickListener(View.OnClickListener {
                toggleEditMode()
            })
        }
    }

    /**
     * The private setter updates the title text, the bottom bar visibility and the adapter mode,
     * then clears the selection so that every entry to or exit from edit mode starts with nothing
     * selected.
     */
    var isEditMode = false
        private set(value) {
            if (value) {
                findViewById<RightTextWithPlayingTitleBar>(ResourceIds.ViewIds.historyTitleBar).setRightText(R.string.d9)
                // First access here creates the bottom bar lazily and adds it to the root layout.
                mEditBottomView.visibility = View.VISIBLE
            } else {
                findViewById<RightTextWithPlayingTitleBar>(ResourceIds.ViewIds.historyTitleBar).setRightText(R.string.b_)
                mEditBottomView.visibility = View.GONE
            }
            field = value
            mAdapter.setEditMode(value)
            clearSelection()
            updateBottomView()
        }

    open fun toggleEditMode() {
        isEditMode = !isEditMode
    }

    /**
     * Refresh replaces the rows and load-more appends to them; a null result or a null item list
     * skips straight to the empty check.
     */
    override fun showItems(channelListItems: ChannelListItems?, flag: Int, loadMore: Boolean) {
        if (channelListItems != null) {
            val items = channelListItems.items
            if (items != null) {
                if (items.size > 0) {
                    if (HistoryConstants.TYPE_REFRESH == flag) {
                        // A refresh drops old selections and scrolls to the top, since the rows
                        // they belonged to are replaced.
                        mAdapter.setData2(mAdapter.splitByDay(channelListItems.items, false))
                        clearSelection()
                        mRecyclerView.setSelection(0)
                    } else if (HistoryConstants.TYPE_LOAD_MORE == flag) {
                        // Unlike refresh, load-more hands splitByDay the rows already shown
                        // together with the new page.
                        mAdapter.appendData(mAdapter.splitByDay(channelListItems.items, true, mAdapter.getDataSnapshot()))
                    }
                    findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).showStatus(PageStatus.STATUS_CONTENT)
                } else if (HistoryConstants.TYPE_REFRESH == flag) {
                    mAdapter.clearData(true)
                }

                // When the presenter reports STATE_HAS_MORE, the footer offers more whatever the
                // loadMore argument says.
                if (HistoryConstants.STATE_HAS_MORE == mHistoryPresenter.getCount()) {
                    updateFooter(true)
                } else {
                    updateFooter(loadMore)
                }
            }
        }
        // Runs even when channelListItems is null, so a missing result on an empty list still
        // shows the empty page.
        if (mAdapter.getDataCount() == 0) {
            findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).showStatus(PageStatus.STATUS_EMPTY)
        }
        updateRightTextState()
        updateBottomView()
    }

    /**
     * With rows on screen a failure only changes the footer; with no rows the whole page switches
     * to the error view.
     */
    override fun showLoadError(flag: Int) {
        if (mAdapter.getDataCount() > 0) {
            if (flag == HistoryConstants.TYPE_REFRESH) {
                // A failed refresh keeps the old rows and shows a footer error only if more pages
                // remain.
                if (HistoryConstants.STATE_HAS_MORE == mHistoryPresenter.getCount()) {
                    showFooterError()
                } else {
                    updateFooter(false)
                }
            } else if (flag == HistoryConstants.TYPE_LOAD_MORE) {
                showFooterError()
            }
        } else {
            findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).showStatus(PageStatus.STATUS_ERROR)
        }
        updateRightTextState()
    }

    private fun updateFooter(loadMore: Boolean) {
        mRecyclerView.setFootViewAddMore(true, loadMore, false)
    }

    /**
     * Makes the same footer call as updateFooter but with the last flag set, and only
     * showLoadError uses it.
     */
    private fun showFooterError() {
        mRecyclerView.setFootViewAddMore(true, true, true)
    }

    /**
     * Redraws the bottom bar from selectedCount: above pageSize the share count goes through
     * updateShareCount, otherwise through highlightShareCount, so 12 selected uses the first and 3
     * uses the second.
     */
    private fun updateBottomView() {
        if (selectedCount > 0) {
            mEditBottomView.highlightDeleteCount(selectedCount)
            if (selectedCount > pageSize) {
                mEditBottomView.updateShareCount(selectedCount)
            } else {
                mEditBottomView.highlightShareCount(selectedCount)
            }
        } else {
            mEditBottomView.resetDeleteCount()
            mEditBottomView.resetShareCount()
        }

        // Passes true when every Item row is selected, which includes an empty list, where 0
        // equals 0.
        mEditBottomView.updateSelectAllText(selectedCount == countItems())
    }

    /**
     * Counts Item rows and skips HistorySubTitle headings; any other row type fails the cast with
     * ClassCastException.
     */
    private fun countItems(): Int {
        var size = 0
        mAdapter.getDataSnapshot().forEach { iter ->
            when (iter) {
                is HistorySubTitle -> {
                }
                else -> {
                    iter as Item
                    size++
                }
            }
        }
        return size
    }

    /**
     * Kept in step with the selected flags by item clicks and setAllItemsSelected; clearSelection
     * resets it to 0.
     */
    var selectedCount = 0

    /**
     * Puts a comma after each selected article id, so ids a and b give "a,b," and no selection
     * gives an empty string.
     */
    fun getSelectedIds(): String {
        val ids = StringBuilder()
        mAdapter.getDataSnapshot().forEach { iter ->
            when (iter) {
                is HistorySubTitle -> {
                }
                else -> {
                    iter as Item
                    if (iter.selected) {
                        ids.append(iter.article_id).append(",")
                    }
                }
            }
        }
        return ids.toString()
    }

    /**
     * Clears the flags without counting them, then zeroes the counter directly.
     */
    private fun clearSelection() {
        setAllItemsSelected(false, true)
        selectedCount = 0
    }

    /**
     * Unlike clearSelection this counts each flipped row, so selecting all with 3 of 5 already
     * selected adds 2.
     */
    private fun selectAll(b: Boolean) {
        setAllItemsSelected(b, false)
    }

    /**
     * Only rows whose flag differs are changed, so the counter moves by the number actually
     * flipped, and the adapter is rebound once at the end.
     */
    private fun setAllItemsSelected(b: Boolean, ignoreSelectCount: Boolean) {
        mAdapter.getDataSnapshot().forEach { iter ->
            when (iter) {
                is HistorySubTitle -> {
                }
                else -> {
                    iter as Item
                    if (iter.selected != b) {
                        iter.selected = b
                        if (!ignoreSelectCount) {
                            selectedCount += if (b) 1 else -1
                        }
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * With data the right button shows its edit label; with none it is blank and the bottom bar is
     * hidden, which also creates the bar if it did not exist yet.
     */
    private fun updateRightTextState() {
        if (mAdapter.getDataCount() > 0) {
            findViewById<RightTextWithPlayingTitleBar>(ResourceIds.ViewIds.historyTitleBar).setRightText(R.string.b_)
        } else {
            findViewById<RightTextWithPlayingTitleBar>(ResourceIds.ViewIds.historyTitleBar).setRightText("")
            mEditBottomView.visibility = View.GONE
        }
    }

    override fun clearAll() {
    }

    override fun requestSync() {
        mHistoryPresenter.syncHistory()
    }

    /**
     * Called once from onCreate, before any view setup.
     */
    abstract fun createPresenter(): HistoryContract.Presenter

    abstract fun createAdapter(provider: VoicePlaylist<*>): HistoryAdapter

    /**
     * Used as both the big header title and the title bar text.
     */
    abstract fun getEmptyTips(): String

    abstract fun getErrorTips(): String

    /**
     * Read once when the bottom bar is built; returning false hides its delete button.
     */
    open fun isSelectAllAllowed(): Boolean {
        return true
    }

    /**
     * Looked up on first use inside the root layout, so setContentView must already have run.
     */
    val mPullRefreshLayout: PullToRefreshRecyclerFrameLayout by lazy {
        findViewById<LinearLayout>(ResourceIds.ViewIds.mChannelRootLayout).findViewById<PullToRefreshRecyclerFrameLayout>(R.id.fb)
    }

    val mRecyclerView: PullRefreshRecyclerView by lazy {
        mPullRefreshLayout.findViewById<PullRefreshRecyclerView>(ResourceIds.ViewIds.mListView)
    }

    /**
     * Selection size above which the bottom bar switches from highlightShareCount to
     * updateShareCount.
     */
    val pageSize = 10

    val shareClickListener: View.OnClickListener = ShareClickListener(this)

    /**
     * Collects the selected rows on a background job, then updates the list on the UI thread.
     */
    val deleteClickListener = View.OnClickListener {
        // The rows are copied on the main thread, so the job never walks the adapter's own list.
        val rows = mAdapter.getDataCopy()
        TaskExecutor.execute(object : Job("delete-fav") {

            override fun run() {
                val ids = ArrayList<String>()
                val items = ArrayList<Any>()
                // Tracks the heading being scanned and how many rows under it exist and are
                // selected.
                var group: HistorySubTitle? = null
                var childCount = 0
                var childSelectedCount = 0
                // 分组下的条目全部被选中时，分组标题也一并删除
                rows.forEach {
                    when (it) {
                        is HistorySubTitle -> {
                            // A heading is queued only when all rows under it were selected, so 2
                            // of 2 removes it and 1 of 3 keeps it; a heading with no rows also
                            // matches.
                            if (group != null && childCount == childSelectedCount) {
                                items.add(group!!)
                            }
                            group = it
                            childCount = 0
                            childSelectedCount = 0
                        }
                        is Item -> {
                            childCount++
                            if (it.selected) {
                                childSelectedCount++
                                ids.add(it.article_id)
                                items.add(it)
                            }
                        }
                    }
                }

                // Closes out the last group, since no later heading does it.
                if (group != null && childCount == childSelectedCount) {
                    items.add(group!!)
                }

                Application.getInstance().runOnUiThread(Runnable {
                    // Removes the selected rows and the emptied headings in one call.
                    mAdapter.removeItems(ArrayList<Any>(items))

                    for (iter in items) {
                        // Playback stops only when the global player is on this list's album and a
                        // removed Item holds the playing audio id, and the loop ends at the first
                        // match.
                        if (GlobalPlayManager.getProviderId() == mHistoryPresenter.getPlayer().album) {
                            // 获取正在播放的声音Id
                            val playingId = GlobalPlayManager.getCurrentAudioId()

                            if (playingId == (iter as? Item)?.audioId) {
                                // 停止播放
                                GlobalPlayManager.stop()
                                // 隐藏通知栏
                                TNNotificationManager.instance.onPlayStopped()
                                break
                            }
                        }
                    }

                    // Deleting everything switches to the empty page and blanks the right button.
                    if (mAdapter.getDataCount() == 0) {
                        findViewById<StatusLayout>(ResourceIds.ViewIds.historyStatusLayout).showStatus(PageStatus.STATUS_EMPTY)
                        updateRightTextState()
                    }
                    clearSelection()
                    updateBottomView()
                    // Clears the selection state, then toggles edit mode, which leaves it when the
                    // delete came from the edit bar.
                    toggleEditMode()
                })

                // The collected ids go to the presenter from the job's thread, in row order.
                mHistoryPresenter.deleteRecords(ids)
            }
        })

        // Called right after TaskExecutor.execute returns.
        onEditBottomReady()
    }

    val selectAllListener = View.OnClickListener {
        // Selects every row unless all are already selected, in which case it deselects them all.
        selectAll(selectedCount != countItems())
        updateBottomView()
    }

    /**
     * Created on first access and added, hidden and full width, to the root layout; the three
     * listener fields above are set during construction, so they already exist when this runs.
     */
    val mEditBottomView: EditBottomView by lazy {
        val ebV = EditBottomView()
        ebV.setShareClickListener(shareClickListener)
        ebV.setDeleteClickListener(deleteClickListener)
        ebV.setSelectAllListener(selectAllListener)
        ebV.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(ResourceIds.ViewIds.mChannelRootLayout).addView(ebV)
        ebV.visibility = View.GONE
        if (!isSelectAllAllowed()) {
            ebV.hideDeleteButton()
        }
        return@lazy ebV
    }
}
