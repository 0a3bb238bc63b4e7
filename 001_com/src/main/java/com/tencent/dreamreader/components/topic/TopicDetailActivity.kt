/*
 * Shows one topic's list of voices. The launcher passes an Item as a Parcelable extra, onCreate
 * reads it back and binds the header, and the presenter then preloads audio while a loading status
 * is shown. The presenter answers through showDetail, onDataLoaded or showError, and the adapter
 * is always refilled from the presenter's full list. Header scroll offsets set the alpha of the
 * head view and the title bar over headScrollDistance, and playback is paused, resumed and stopped
 * with the activity lifecycle.
 */
package com.tencent.dreamreader.components.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.ScrollHeaderLayout
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Comment.Cache.VoiceCommentCache
import com.tencent.dreamreader.components.Excellent.view.VoiceListAdapter
import com.tencent.dreamreader.components.Excellent.view.TopicItemDecoration
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder
import com.tencent.dreamreader.components.miniplayer.PlaybackCallbackHolder
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.components.topic.view.SpeakProgressDialog
import com.tencent.dreamreader.components.topic.view.VoiceSelectListener
import com.tencent.dreamreader.components.view.AudioPlayScrollable
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.runIfNetworkAvailable
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.utils.view.DimenUtils
import com.tencent.tnplayer.play.callback.PlayerEventListener
import kotlinx.android.synthetic.main.b1.*

/**
 * 专辑页
 */
class TopicDetailActivity : BaseActivity(),
        ScrollHeaderLayout.ScrollHeaderCallback,
        PlaybackCallbackHolder,
        TopicDetailView,
        VoiceSelectListener, AudioPlayScrollable,
        PlayerEventListener {
    companion object LAUNCHER {
        /**
         * The item is stored under "intent_key_item", the same key that readIntentItem reads back.
         */
        fun start(context: Context, item: Item) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra("intent_key_item", item as Parcelable)
            context.startActivity(intent)
        }
    }

    override var callback: MiniPlayerHolder? = null
    // Starts empty and is replaced in readIntentItem. It must be set before the presenter is first
    // used, because the lazy presenter takes item.article_id once, on first access.
    private var item = Item()

    /** presenter 用于请求数据 */
    private val presenter by lazy { TopicVoiceProvider(item.article_id, this) }

    private val layoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }
    /** pull down 下拉刷新/上拉更多 */
    private val listView by lazy { topicDetailListLayout.pullRefreshRecyclerView }
    /** recycler adapter */
    private val adapter by lazy { VoiceListAdapter(this@TopicDetailActivity, presenter, presenter.newsDetail) }
    /** 录音중.. 的Dialog */
    private val dialog by lazy { SpeakProgressDialog(this@TopicDetailActivity, R.style.ez) }

    /** 当前显示的view */
    override fun getCurrentView(): Any {
        return listLayout
    }

    /** 重置按住说话按钮 */
    override fun onVoiceCleared() {
        pressToSpeakBtn.resetToPressState()
    }

    val listLayout: PullToRefreshRecyclerFrameLayout
        get() = topicDetailListLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b1)
        // This runs before initView and initData, so the item from the intent is in place before
        // bindTopicHead and the lazy presenter read it.
        readIntentItem()
        setStatusBarFontWhite()
        initView()
        initData()
    }

    /** 读取intent */
    private fun readIntentItem() {
        val defaultItem = Item()
        // A null intent, a missing extra or an exception while reading gives the default empty
        // Item, so the page still opens.
        val extra: Any? = if (intent != null) {
            try {
                intent.getParcelableExtra<Parcelable>("intent_key_item") ?: defaultItem
            } catch (e: Exception) {
                e.printStackTrace()
                defaultItem
            }
        } else {
            defaultItem
        }
        item = extra as Item
    }

    /** 加载数据，展示loading */
    fun initData() {
        presenter.preloadAudioData()
        topicDetailStatusLayout.showStatus(PageStatus.STATUS_LOADING)
    }

    private fun initView() {
        listView.addItemDecoration(TopicItemDecoration())
        listView.layoutManager = layoutManager
        // The retry button and a click on the empty or error status do the same thing: when the
        // network is available, show loading again and repeat the preload.
        topicDetailListLayout.setRetryButtonClickedListener ({
            runIfNetworkAvailable {
                this@TopicDetailActivity.run {
                    topicDetailStatusLayout.showStatus(PageStatus.STATUS_LOADING)
                    presenter.preloadAudioData()
                }
            }
        })
        /** 点击空页面/错误页面后重新加载 */
        topicDetailStatusLayout.setOnStateClickListener(object : PageStatusListener {
            override fun onPageStatusChanged(state: PageStatus) {
                runIfNetworkAvailable {
                    this@TopicDetailActivity.run {
                        topicDetailStatusLayout.showStatus(PageStatus.STATUS_LOADING)
                        presenter.preloadAudioData()
                    }
                }
            }
        }, PageStatus.STATUS_EMPTY, PageStatus.STATUS_ERROR)
        // Tapping the footer asks the presenter for the next page, and its answer arrives in
        // onDataLoaded.
        listView.setOnClickFootViewListener { presenter.loadNextPage(); false }
        // The press-to-speak button reports to the dialog, and the dialog reports back to this
        // activity as its listener. Both links are cut in onDestroy.
        pressToSpeakBtn.listener = dialog
        dialog.listener = this

        topicScrollContainer.setData(this)
        topicTitleBar.setLeftBtnClickListener(View.OnClickListener { quitActivity() })
        topicTitleBar.setRightBtnClickListener(View.OnClickListener { showShareDialog() })
        bindTopicHead(item)

        attachMiniPlayer(this)
    }

    override fun getAlbum(): String? {
        return presenter.getAlbum()
    }

    // Returns the same album string as getAlbum.
    override fun onChannelsLoaded(): String? = presenter.getAlbum()

    override fun runAfterDelay(delay: Long, callback: () -> Unit) {
        // The callback is wrapped in a Runnable and posted with the given delay.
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
        // Every row is rebound, not only the rows whose play state changed.
        adapter.notifyDataSetChanged()
    }

    /** 点击显示分享弹窗 */
    private fun showShareDialog() {
        // If sharing happens before the detail loads, newsDetail is null, and setItem and
        // setShowChannel receive null.
        val shareDialog = ShareBuilder.FACTORY.create(this)
                .setNewsDetail(presenter.newsDetail)
                .setItem(presenter.newsDetail?.convertItem())
                .setFromPage("topicDetailPage")
                .setShowChannel(presenter.newsDetail?.article_id)
                .build()
        shareDialog.show()
        TopicReportHelper.getInstance().reportTopicShare(presenter.newsDetail?.convertItem())
    }

    /** 展示详情 */
    override fun showDetail(article: SimpleNewsDetail) {
        topicDetailStatusLayout.showStatus(PageStatus.STATUS_CONTENT)
        // The adapter is attached only once content arrives. Creating it reads
        // presenter.newsDetail, which holds the loaded detail.
        listView.adapter = adapter
        adapter.setData2(presenter.getVoiceInfoList())
        adapter.notifyDataSetChanged()
        // The footer starts with all three flags true. After that, onDataLoaded sets them from
        // each page result.
        listView.setFootViewAddMore(true, true, true)
        // The next page is requested right after the first content is shown, with no need to
        // scroll.
        presenter.loadNextPage()
        // The item converted from the loaded article replaces the item from the intent in the
        // header and the title bar, and it is also given to the dialog.
        val item = article.convertItem()
        dialog.item = item
        bindTopicHead(item)
    }

    /** 数据加载更多成功*/
    override fun onDataLoaded(addFootTop: Boolean, addFootBottom: Boolean, addFootMore: Boolean) {
        // The whole list is reset from presenter.getVoiceInfoList(), which holds every page loaded so
        // far, not only the new one.
        adapter.setData2(presenter.getVoiceInfoList())
        adapter.notifyDataSetChanged()
        // The footer flags come straight from the presenter, so its reply decides whether more can
        // be loaded.
        listView.setFootViewAddMore(addFootTop, addFootBottom, addFootMore)
    }

    /** 展示错误信息 */
    override fun showError(error: String) {
        // The error text is not shown; only the error status page appears, and the retry click on
        // it reloads.
        topicDetailStatusLayout.showStatus(PageStatus.STATUS_ERROR)
    }


    /** scroll header offset 改变时调用
     * @dx dy is the scroll headerOffset
     */
    override fun onScrollChanged(dx: Int, dy: Int) {
        // The head view and the title bar get the same dy and distance, so their alpha changes in
        // step.
        topicHeadView.setContentAlpha(dy, headScrollDistance)
        topicTitleBar.updateTitleAlpha(dy, headScrollDistance)
    }

    /** ScrollHeader 最大滑动距离 */
    override fun getMaxScrollOffset(): Float = headScrollDistance

    /** ScrollHeader 停留位置 */
    override fun getMaxIdentifyY(): Float = headScrollDistance

    // This is recomputed from the current layout on each read. For example, a head 600 px tall, a
    // title height of 120 and a dimen of 40 give 440. Before layout the height is 0, so the value
    // is negative.
    private val headScrollDistance: Float
        get() = topicHeadView.height.toFloat() - topicHeadView.getTITLE_HEIGHT() - DimenUtils.resToPixelSize(R.dimen.o)

    /**
     * 停止滚动时调用
     */
    override fun onScrollFinished() {}

    /** 下拉 拖动header时调用 */
    override fun onPullProgress(progress: Float) {}

    /** header 完全拖出时会调用 */
    override fun onHeaderFullyShown(showShowText: Boolean) {}

    /** 拖拽scroll header */
    override fun onDirectionScroll(direction: Boolean, dy: Float) {}

    /**
     * 是否拦截触摸事件，这里不拦截
     */
    override fun interceptTouch(event: MotionEvent): Boolean = false

    private fun bindTopicHead(item: Item) {
        // Called in initView with the item from the intent, and again in showDetail with the
        // loaded article.
        topicHeadView.bindItem(item)
        topicTitleBar.setData(item)
    }

    /** 是否可以拖拽 */
    override fun canDragHeader(): Boolean = true

    override fun getRecyclerView(): RecyclerViewEx = listView

    override fun getScrollHeader(): ScrollHeaderLayout = topicScrollContainer

    override fun getHeaderView(): View = topicHeadView

    // Playback pauses with the page and resumes in onResume.
    override fun onPause() {
        super.onPause()
        dispatchPause()
    }

    override fun onResume() {
        super.onResume()
        dispatchPlay()
        // After resuming, scroll-idle is notified through the same defaults helper that
        // onScrollIdle uses.
        AudioPlayScrollable.AudioPlayScrollableDefaults.notifyScrollIdle(this)
    }

    override fun onDestroy() {
        // Playback stops, and the listeners on the button and the dialog are cleared before the
        // dialog is dismissed, so they keep no reference to this activity.
        super.onDestroy()
        dispatchStop()
        pressToSpeakBtn.listener = null
        presenter.clear2()
        dialog.listener = null
        dialog.dismiss()
    }

    override fun onVoiceSelected(localVoiceInfo: VoiceInfo) {
        // A voice chosen before the detail loads is dropped. Otherwise it is added to the
        // presenter's list with the adapter and cached under the article id.
        val articleId = presenter.newsDetail?.article_id ?: return
        presenter.addLocalVoice(localVoiceInfo, adapter)
        VoiceCommentCache.getInstance().addVoice(articleId, localVoiceInfo)
    }
}
