/*
 * Shows the user's favourited articles in a pull-to-refresh list, with an edit mode for selecting
 * items to share or delete. FavPresenter is created in onCreate and loads pages; it reports back
 * through onItemsLoaded and onLoadComplete, which fill FavAdapter and set the footer and layout
 * state. Selection lives on each Item's selected flag, with selectedCount as a running total that
 * updateSelection and the item click handler keep in step. The title bar's right button toggles
 * edit mode, which shows the lazily created bottom bar and clears the selection. Share and delete
 * read the selected items from the adapter.
 */
package com.tencent.dreamreader.components.Favor

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.tencent.common.util.ToastUtil
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.Controller.BatchArticleShareController
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.common.View.EditBottomView
import com.tencent.dreamreader.common.View.ListItem.ListItemBigTitle
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.Favor.modules.FavLoadTypes
import com.tencent.dreamreader.components.Favor.view.FavAdapter
import com.tencent.dreamreader.components.History.view.HistoryItemDecoration
import com.tencent.dreamreader.components.ShareDialog.ShareDialogHelper
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.login.module.LoginManager.LoginBinder as LoginModule
import com.tencent.dreamreader.components.view.LottieView.TitleBarPlayStatusRightView
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.titlebar.RightTextWithPlayingTitleBar
import com.tencent.dreamreader.modules.thread.ThreadUtils
import com.tencent.dreamreader.player.GlobalPlayManager as PlayerManager
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.tnplayer.play.notifaction.TNNotificationManager
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossStat
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.DebugTask
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.utils.LogUtil
import com.tencent.news.utils.view.DimenUtils

class FavActivity : BaseActivity(), FavContract.View {
    override fun loadMore() {
        mFavPresenter.loadNext()
    }

    override fun onAccountInvalid() {
        LoginModule.logout()
        finish()
    }

    /**
     * Lazy, so the lookup runs on first use; the first use must come after setContentView, because
     * it goes through mPullRefreshLayout.
     */
    private val mRecyclerView: PullRefreshRecyclerView by lazy {
        mPullRefreshLayout.findViewById<PullRefreshRecyclerView>(ResourceIds.Id.mListView)
    }

    private val mPullRefreshLayout: PullToRefreshRecyclerFrameLayout by lazy {
        findViewById<LinearLayout>(ResourceIds.Id.mChannelRootLayout)
                .findViewById<PullToRefreshRecyclerFrameLayout>(R.id.favPullToRefreshLayout)
    }

    /**
     * On first access this builds the bar, adds it to the root layout and hides it. The listener
     * fields are set in the constructor, so they already exist when this block runs later.
     */
    private val mFavBottomView: EditBottomView by lazy {
        EditBottomView().apply {
            setShareClickListener(shareClickListener)
            setDeleteClickListener(deleteClickListener)
            setSelectAllListener(mSelectAllClickListener)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            this@FavActivity.findViewById<LinearLayout>(ResourceIds.Id.mChannelRootLayout).addView(this)
            visibility = View.GONE
        }
    }

    /**
     * Set in initView, which needs mFavPresenter already created, because the adapter is built
     * from the presenter's model.
     */
    lateinit var mAdapter: FavAdapter

    lateinit var mFavPresenter: FavPresenter
    /**
     * 是否是编辑模式
     */
    var isEditMode = false
        private set

    /**
     * Running total of items whose selected flag is true. Item clicks and updateSelection keep it
     * current, and deselectAll sets it back to 0.
     */
    var selectedCount = 0

    /**
     * Share is refused above this count. updateBottomView also uses it to choose between
     * highlighting the share count and only updating it.
     */
    private val maxShareCount = 10

    val shareClickListener: View.OnClickListener = ShareClickListener(this)


    val deleteClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            LogUtil.d(TAG, "mDeleteClickListener onclick")
            // The selection is collected on the main thread. The adapter is only changed inside
            // the posted block, so the list shown is never edited from the background thread.
            val ids = ArrayList<Any?>()
            // The full Items are kept for removal from the adapter, and their article ids are
            // passed to the presenter.
            val delItemList = ArrayList<Item>()
            val it = mAdapter.dataIterator()
            while (it.hasNext()) {
                val item = it.next()
                if (item.selected) {
                    ids.add(item.article_id)
                    delItemList.add(item)
                }
            }
            ThreadUtils.execute(object : DebugTask("delete-fav") {
                override fun run() {
                    Application.getInstance().post {
                        mAdapter.removeData(delItemList)
                        for (delItem in delItemList) {
                            // Playback stops only when the player's current list belongs to the
                            // favourites page and the track playing is one of the deleted items.
                            // The loop breaks after the first match because only one track can be
                            // playing.
                            if (PlayerManager.getVoiceId() == PageKeys.getFAVOR()) {
                                if (PlayerManager.getCurrentVoiceId() == delItem.audioId) {
                                    PlayerManager.stop()

                                    TNNotificationManager.instance.onPlayStopped()
                                    break
                                }
                            }
                        }
                        // When the deletion empties the list, the layout state and the title bar
                        // change, and updateTitleBar also hides the bottom bar.
                        if (mAdapter.getDataCount() == 0) {
                            setLayoutState(1)
                            updateTitleBar()
                        }
                        deselectAll()
                        updateBottomView()
                    }
                    // Runs on the worker thread with the ids gathered before the task was queued.
                    mFavPresenter.deleteItems(ids)
                }
            })

            BossStat.reportDeleteClick()
        }

    }

    val mSelectAllClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            LogUtil.d(TAG, "mSelectAllClickListener onclick")
            // If some items are still unselected, every item is selected; if all are selected,
            // every item is deselected. For example, with 5 items and 5 selected, false is passed
            // and the count drops back to 0.
            setAllSelected(selectedCount != mAdapter.getDataCount())
            updateBottomView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav)

        mFavPresenter = FavPresenter(this)
        mFavPresenter.start()

    }

    override fun initView() {
        // The loading state is set before the list is built; the first data comes from
        // onItemsLoaded.
        setLayoutState(3)
        val favTitleView = ListItemBigTitle(this).apply { setTitle("收藏") }
        mRecyclerView.addHeaderView(favTitleView)
        mRecyclerView.addItemDecoration(HistoryItemDecoration())
        // The adapter shares the presenter's model, so both read and write the same item list.
        mAdapter = FavAdapter(mFavPresenter.getModel())
        mRecyclerView.setAdapter(mAdapter)

        mRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Sum of every dy reported since the listener was attached, so it follows the scroll
            // offset from the top.
            private var totalDy = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy += dy
                // Fades the title bar in over the height of the big title header. For example,
                // scrolling half that height gives alpha 0.5, and scrolling past it gives a value
                // above 1.
                val scale = totalDy.toFloat() / ListItemBigTitle.defaultHeight
                findViewById<RightTextWithPlayingTitleBar>(ResourceIds.Id.favTitleBar).setTitleAlpha(scale)
                findViewById<View>(ResourceIds.Id.fav_title_divider).alpha = scale
            }
        })

        //自定义底部控件的监听
        mRecyclerView.setOnClickFootViewListener { viewType ->
            when (viewType) {
                // Footer view types 10 and 11 both ask the presenter for the next page. Every
                // other type returns true without loading.
                10 -> {
                    mFavPresenter.loadMore()
                    return@setOnClickFootViewListener true
                }
                11 -> {
                    mFavPresenter.loadMore()
                    return@setOnClickFootViewListener true
                }
                else -> return@setOnClickFootViewListener true
            }
        }

        /**
         * 列表item点击事件回调
         */
        mRecyclerView.setOnItemClickListener(object : RecyclerViewEx.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // In edit mode a click flips the item's selection and changes the running count by
                // one. Outside edit mode it opens the detail page with the same model, then
                // reports the click.
                val item = mAdapter.getItem(position) as Item
                if (isEditMode) {
                    item.selected = !item.selected
                    mAdapter.notifyItemChanged(item)
                    if (item.selected) selectedCount++ else selectedCount--
                    updateBottomView()
                } else {
                    DetailActivity.launch(mAdapter.getItem(position) as Item, this@FavActivity, "", "", mFavPresenter.getModel())
                    BossReporter.getInstance().report(BossClickEvent(PageEnum.PAGE_FAVOR, ModuleEnum.MODULE_TABLE_CONTENT, TargetEnum.TARGET_TABLE_ITEM))
                }
            }
        })
        //网络中断的重新加载回调
        mPullRefreshLayout.setRetryButtonClickedListener {
            // The layout state is reset before the reload so the retry shows the same state as the
            // first load.
            setLayoutState(3)
            mFavPresenter.loadMore()
        }

        mPullRefreshLayout.setEmptyText(resources.getString(R.string.fav_empty_tips))
        mPullRefreshLayout.setEmptyIcon(R.drawable.fav_empty)
        // Only the empty-state view gets this bottom padding, taken from half the title bar height
        // plus 30; the other sides are set to 0.
        mPullRefreshLayout.findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).getStatusView(PageStatus.STATUS_EMPTY)?.setPadding(0, 0, 0,
                DimenUtils.dpToPixelSize(resources.getDimension(R.dimen.title_bar_layout_height) / 2f + 30))

        findViewById<RightTextWithPlayingTitleBar>(ResourceIds.Id.favTitleBar).setTitle("收藏")

        // The title and its divider start hidden and are faded in by the scroll listener.
        findViewById<RightTextWithPlayingTitleBar>(ResourceIds.Id.favTitleBar).setTitleAlpha(0f)
        findViewById<View>(ResourceIds.Id.fav_title_divider).alpha = 0f
        findViewById<RightTextWithPlayingTitleBar>(ResourceIds.Id.favTitleBar).apply {
            // The right text starts blank; updateTitleBar sets it to the edit label once there is
            // data.
            setRightText("")
            setRightTextSize(15f)
            setRightTextColor(resources.getColor(R.color.black))
            setLeftBtnClickListener { quitActivity() }
            findViewById<TitleBarPlayStatusRightView>(ResourceIds.Id.titleBarRightPlayView).providerId = PageKeys.getFAVOR()
            setRightBtnClickListener { toggleEditMode() }
        }
    }

    /**
     * Entering or leaving edit mode always clears the selection, so no selected flags carry over
     * between sessions. The adapter and BossStat receive the new mode before the bottom bar is
     * refreshed.
     */
    private fun toggleEditMode() {
        isEditMode = !isEditMode
        if (isEditMode) {
            findViewById<RightTextWithPlayingTitleBar>(ResourceIds.Id.favTitleBar).setRightText(R.string.select_cancel)
            mFavBottomView.visibility = View.VISIBLE
        } else {
            findViewById<RightTextWithPlayingTitleBar>(ResourceIds.Id.favTitleBar).setRightText(R.string.edit)
            mFavBottomView.visibility = View.GONE
        }
        BossStat.setEditMode(isEditMode)
        mAdapter.setEditMode(isEditMode)
        deselectAll()
        updateBottomView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onItemsLoaded(items: ChannelListItems?, type: Int, hasMore: Boolean) {
        // A null result or null item list skips the data and footer updates, but the empty check
        // and the title and bottom bar refresh below still run.
        if (items != null && items.items != null) {
            if (items.items!!.size > 0) {
                // A refresh replaces the data and scrolls back to the top. A load-more appends to
                // the existing data.
                if (FavLoadTypes.Type.refresh() == type) {
                    mAdapter.setData(items.items)
                    mRecyclerView.setSelection(0)
                } else if (FavLoadTypes.Type.loadMore() == type) {
                    mAdapter.addData(items.items)
                }
                setLayoutState(0)
            } else if (FavLoadTypes.Type.refresh() == type) {
                mAdapter.setEmpty(true)
            }

            // When the presenter's state is noMore, true is passed whatever hasMore says.
            // Otherwise the footer follows hasMore.
            if (mFavPresenter.getState() == FavLoadTypes.Type.noMore()) {
                setFootLoadMore(true)
            } else {
                setFootLoadMore(hasMore)
            }
        }
        if (mAdapter.getDataCount() == 0) {
            setLayoutState(1)
        }
        updateTitleBar()
        updateBottomView()
    }

    override fun onLoadComplete(type: Int) {
        // With data present, only the footer changes. With no data, the whole layout switches
        // state.
        if (mAdapter.getDataCount() > 0) {
            if (type == FavLoadTypes.Type.refresh()) {
                if (mFavPresenter.getState() == FavLoadTypes.Type.noMore()) {
                    setFootViewAllLoaded()
                } else {
                    setFootLoadMore(false)
                }
            } else if (type == FavLoadTypes.Type.loadMore()) {
                // After a load-more completes, the footer shows all-loaded only when no more pages remain.
                if (mFavPresenter.getState() == FavLoadTypes.Type.noMore()) {
                    setFootViewAllLoaded()
                } else {
                    setFootLoadMore(true)
                }
            }
        } else {
            setLayoutState(2)
        }
        updateTitleBar()
    }

    private fun setFootLoadMore(hasMore: Boolean) {
        // Passes hasMore as the second flag with the third false; setFootViewAllLoaded passes true
        // for all three.
        mRecyclerView.setFootViewAddMore(true, hasMore, false)
    }

    private fun setFootViewAllLoaded() {
        mRecyclerView.setFootViewAddMore(true, true, true)
    }

    /**
     * Example: with 12 selected, the delete count is highlighted but the share count is only
     * updated, because 12 is above maxShareCount. With 0 selected, both counts are reset. The
     * select-all label reflects whether the count equals the adapter's data count.
     */
    private fun updateBottomView() {
        if (selectedCount > 0) {
            mFavBottomView.highlightDeleteCount(selectedCount)
            if (selectedCount > maxShareCount) {
                mFavBottomView.updateShareCount(selectedCount)
            } else {
                mFavBottomView.highlightShareCount(selectedCount)
            }

        } else {
            mFavBottomView.resetDeleteCount()
            mFavBottomView.resetShareCount()
        }
        mFavBottomView.updateSelectAllText(selectedCount == mAdapter.getDataCount())
    }

    /**
     * Skips per-item counting and sets the total to 0 afterwards, since every flag ends up false.
     */
    private fun deselectAll() = updateSelection(false, true).also { selectedCount = 0 }

    private fun setAllSelected(selected: Boolean) = updateSelection(selected, false)

    /**
     * When fast is false, selectedCount changes by one only for items whose flag actually changes,
     * so selecting all from 3 of 8 adds 5. The adapter is refreshed once at the end.
     */
    private fun updateSelection(selected: Boolean, fast: Boolean) {
        for (item in mAdapter.dataIterator()) {
            if (item.selected != selected) {
                item.selected = selected
                if (!fast) {
                    if (selected) selectedCount++ else selectedCount--
                }
            }
        }
        mAdapter.notifyDataChanged()
    }

    /**
     * An empty list blanks the edit button and hides the bottom bar.
     */
    private fun updateTitleBar() {
        if (mAdapter.getDataCount() > 0) {
            findViewById<RightTextWithPlayingTitleBar>(ResourceIds.Id.favTitleBar).setRightText(R.string.edit)
        } else {
            findViewById<RightTextWithPlayingTitleBar>(ResourceIds.Id.favTitleBar).setRightText("")
            mFavBottomView.visibility = View.GONE
        }
    }

    private fun setLayoutState(state: Int) {
        mPullRefreshLayout.setState(state)
    }

    companion object {

        /**
         * Starts the page from the application context; Android requires FLAG_ACTIVITY_NEW_TASK
         * when an activity is started from outside an activity.
         */
        fun startActivity() {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClass(Application.getInstance(), FavActivity::class.java)
            Application.getInstance().startActivity(intent)
        }

        val TAG = "FavActivity"
    }

    /**
     * Nested class that reads the activity's selection count, limit and selected ids through the
     * reference it is given.
     */
    private class ShareClickListener(private val activity: FavActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            LogUtil.i(TAG, "mShareClickListener onClick")
            // Nothing happens with no selection. Above the limit a toast is shown and no request
            // is made.
            if (activity.selectedCount < 1) {
                return
            }
            if (activity.selectedCount > activity.maxShareCount) {
                ToastUtil.getInstance().showToast("最多只能分享10条哦~筛选出最精华的内容吧")
                return
            }
            // Share data for all selected articles is fetched in one request. A null result shows
            // a failure toast instead of the dialog.
            BatchArticleShareController.fetchShareData(activity.getSelectedIds()) { data ->
                if (data != null) {
                    val shareData = ShareData()
                    shareData.articleId = ""
                    shareData.description = data.desc
                    shareData.pageUrl = data.share_url
                    shareData.imageUrl = data.image_url
                    shareData.title = data.title

                    ShareDialogHelper.create(activity).page("collectPage").source("favorited_article")
                            .shareData(shareData)
                            .onMenuClick { _ ->
                                Application.getInstance().postDelayed({
                                    // Choosing a share target leaves edit mode one second later.
                                    activity.toggleEditMode()
                                }, 1000)
                            }
                            .build().show()

                } else {
                    ToastUtil.getInstance().showToast("分享失败")
                }
            }
        }

    }

    /**
     * Joins the selected article ids with a comma after each one, including the last, for example
     * "a,b,".
     */
    fun getSelectedIds(): String {
        val sb = StringBuilder()
        val it = mAdapter.dataIterator()
        while (it.hasNext()) {
            val item = it.next()
            if (item.selected) {
                sb.append(item.article_id).append(",")
            }
        }
        return sb.toString()
    }
}
