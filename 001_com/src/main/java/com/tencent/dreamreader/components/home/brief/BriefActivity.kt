/*
 * Shows a pull-to-refresh list of briefing items, reads them aloud through a BriefSpeech instance,
 * and keeps the spoken row highlighted and in view. onCreate builds the views and starts a load
 * through HomeBriefPresenter. The presenter answers through the HomeBriefView callbacks
 * (onDataLoaded, onEmpty, onNetworkError, onLoadMore), and onDataLoaded passes the same list to
 * both the adapter and the speech engine. Speech progress comes back through TtsCallback into
 * updatePlayingItem, which shares ttsState, playingPosition, lastPosition and scrollToBottom with
 * scrollToPosition and ScrollListener. Event-bus refresh events set a pending key and reload.
 */
package com.tencent.dreamreader.components.home.brief

import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.BossListEvent
import com.tencent.dreamreader.components.BossReport.events.DisplayEvent as BossModuleEvent
import com.tencent.dreamreader.components.RandomListen.GlobalPlayerManager
import com.tencent.dreamreader.components.home.event.BriefEvent
import com.tencent.dreamreader.components.home.event.BriefRefreshEvent
import com.tencent.dreamreader.components.home.brief.modules.BriefSpeech
import com.tencent.dreamreader.components.home.brief.modules.SpeechCallback
import com.tencent.dreamreader.components.home.brief.view.BriefFooterView
import com.tencent.dreamreader.components.home.brief.view.CustomBriefHelper
import com.tencent.dreamreader.components.home.helper.HomeEmptyReporter
import com.tencent.dreamreader.components.home.listitem.ListItemHelper
import com.tencent.dreamreader.components.home.report.HomeReporter
import com.tencent.dreamreader.components.home.view.ListItemBriefBaseView
import com.tencent.dreamreader.modules.CommonService.activity.ActivityHelper
import com.tencent.dreamreader.modules.audio.tts.TtsManager
import com.tencent.dreamreader.modules.bus.EventBus
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.tencent.news.utils.ScreenUtil
import com.tencent.news.utils.toast.ToastHelper
import com.trello.rxlifecycle.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_brief_layout.*
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class BriefActivity : BaseActivity(), HomeBriefContract.HomeBriefView {

    /**
     * Set to 1 while an item is being spoken and 0 otherwise, and kept in step with
     * playingPosition, which is -1 whenever ttsState is 0.
     */
    private var ttsState: Int = 0
    /**
     * lastPosition and scrollToBottom are written by scrollToPosition when the target lies below
     * the visible rows, and are consumed once by ScrollListener when scrolling stops.
     */
    private var lastPosition = 0
    private var scrollToBottom = false
    private var playingPosition = -1
    /**
     * Holds a key only when the presenter's checkKey accepted it, and onLoadMore acts only while
     * it is not blank.
     */
    private var pendingKey = ""
    private val scrollListener = ScrollListener(this)
    private val mPullRefreshRecyclerView by lazy { mPullRefreshLayout.pullRefreshRecyclerView }
    /**
     * Every one of these is lazy, so the presenter is created on the first access of the adapter,
     * whatever the declaration order.
     */
    private val mHomeBriefAdapter by lazy { HomeBriefAdapter(this, mPresenter) }
    private val mPresenter by lazy { HomeBriefPresenter(this) }
    private val mBriefFooterView by lazy { BriefFooterView(this) }
    private val ttsCallback by lazy { TtsCallback(this) }
    /**
     * The speech engine reports state changes through ttsCallback, which forwards them to
     * updatePlayingItem.
     */
    private val mSpeechIml by lazy { BriefSpeech(ttsCallback) }
    /**
     * Holds seconds since the epoch from the last onResume, and is null outside a resumed period.
     */
    private var resumeTime: Long? = null
    private val mCustomBriefHelper by lazy { CustomBriefHelper(this, briefRootView) }
    private var audioManager: AudioManager? = null

    companion object Starter {
        /**
         * The activity is started from the application context rather than an Activity, and
         * Android then requires FLAG_ACTIVITY_NEW_TASK.
         */
        fun start() {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClass(Application.getInstance(), BriefActivity::class.java)
            Application.getInstance().startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brief_layout)
        initTitleBar()
        initRecyclerView()
        initListeners()
        // The views and listeners must exist before setLoading and the data request, because the
        // presenter's callbacks and setLoading both touch mPullRefreshLayout.
        setLoading(true)
        requestData()
        initCustomBriefHelper()
        subscribeEvents()
    }

    private fun initTitleBar() {
        val titleBar = briefTitleBar
        titleBar.setTitle(R.string.brief_title_bar)
        titleBar.findViewById<TextView>(R.id.titleTextView).setTextColor(Color.WHITE)
        titleBar.setBackgroundResource(R.color.color_FF4D4D)
        titleBar.setHasLeftIcon(true, R.drawable.left_back_icon_white)
        titleBar.setHasRightIcon(false)

        titleBar.setLeftBtnClickListener(OnBackClickListener(this))
    }

    private fun initRecyclerView() {

        mPullRefreshRecyclerView.setAdapter(mHomeBriefAdapter)
        mPullRefreshRecyclerView.addFooterView(mBriefFooterView)
        ListItemHelper.instance.attach(this, mHomeBriefAdapter)

        // 给brief全屏加margin
        val params = mPullRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams
        if (isImmersiveEnableSuccess) {
            params.topMargin += ScreenUtil.statusBarHeight
        }
        // The list sits below the title bar and, when immersive mode is on, below the status bar
        // too, overlapping by one pixel; with a 24 px status bar and a 48 px title bar the top
        // margin grows by 71.
        params.topMargin += resources.getDimension(R.dimen.title_bar_layout_height).toInt() - 1

        // The params are assigned back so that the changed margin takes effect.
        mPullRefreshLayout.layoutParams = params
    }

    private fun initCustomBriefHelper() {
        mCustomBriefHelper.show()
    }

    private fun initListeners() {
        mPullRefreshLayout.setEmptyText("暂无内容，要不问问机器人吧")
        mPullRefreshRecyclerView.setOnRefreshListener(ReportOnRefreshListener(this))
        mPullRefreshRecyclerView.setOnItemClickListener(OnItemClickListener(this))
        mPullRefreshLayout.setRetryButtonClickedListener(OnRetryClickListener(this))
        mPullRefreshRecyclerView.addOnScrollListener(scrollListener)

    }

    private fun reportPullDownEvent(){
        val bossListEvent = BossListEvent(PageEnum.PAGE_BRIEFING, BossListEvent.TypeEnum.TYPE_PULL_DOWN)
        BossReporter.instance.report(bossListEvent)
    }

    private fun subscribeEvents() {
        // Both subscriptions end at DESTROY and deliver on the main thread, because their handlers
        // touch views.
        EventBus.instance.observe(BriefEvent::class.java).compose(bindUntilEvent<BriefEvent>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(BriefEventAction(this))

        EventBus.instance.observe(BriefRefreshEvent::class.java).compose(bindUntilEvent<BriefRefreshEvent>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(BriefRefreshAction(this))
    }

    fun requestData() {
        mPresenter.loadData()
    }

    /**
     * setLoading(false) only hides the assistant and leaves the layout state as it is.
     */
    private fun setPendingKey(key: String) {
        setLoading(false)
        if (mPresenter.checkKey(key)) {
            pendingKey = key
        }
    }

    private fun stopSpeech() {
        mSpeechIml.stopSpeech()
    }

    /**
     * Redraws only on a real change; with ttsState 0, a call with state 1 at position 3 scrolls to
     * 3 plus headerCount, pushes the state to the adapter and redraws the whole list. Any state
     * other than 1 resets to idle, and repeated calls with the same values do nothing.
     */
    fun updatePlayingItem(position: Int, state: Int) {
        var isChanged = false

        if (state == 1) {//是说Tts正在说
            if (playingPosition != position || ttsState != 1) {
                isChanged = true
            }
            ttsState = state
            playingPosition = position
        } else {
            if (ttsState != 0 || playingPosition != -1) {
                ttsState = 0
                playingPosition = -1
                isChanged = true
            }
        }
        if (isChanged) {
            if (mPullRefreshRecyclerView?.adapter is HomeBriefAdapter) {
                if (playingPosition >= 0) {
                    scrollToPosition(playingPosition + mHomeBriefAdapter.headerCount())
                }
                (mPullRefreshRecyclerView?.adapter as? HomeBriefAdapter)?.updateState(ttsState, playingPosition)
                mPullRefreshRecyclerView.adapter.notifyDataSetChanged()
            }
        }
    }

    private fun scrollToPosition(pos: Int) {
        // first and last are the adapter positions of the rows on screen, so pos must already
        // include the header offset.
        val first = mPullRefreshRecyclerView.getChildAdapterPosition(mPullRefreshRecyclerView.getChildAt(0))
        val last = mPullRefreshRecyclerView.getChildAdapterPosition(mPullRefreshRecyclerView.getChildAt(mPullRefreshRecyclerView.childCount - 1))
        // Above the visible rows, a direct jump leaves the target at the top, so no further step
        // is needed.
        if (pos < first) {
            mPullRefreshRecyclerView.scrollToPosition(pos)
        } else if (pos <= last) {
            val i = pos - first
            if (i in 0..(mPullRefreshRecyclerView.childCount - 1)) {
                // This is the row's distance below the header; with first 2, last 8 and pos 5, i
                // is 3. Rows already within 50 px of the header are left where they are.
                val top = mPullRefreshRecyclerView.getChildAt(i).top - mHomeBriefAdapter.headerHeight()
                if (top >= 50) {
                    mPullRefreshRecyclerView.smoothScrollBy(0, top)
                }
            }
        } else {
            // A jump downward stops with the row at the bottom edge, so the flag asks
            // ScrollListener to align it again once the list is idle.
            mPullRefreshRecyclerView.scrollToPosition(pos)
            scrollToBottom = true
            lastPosition = pos
        }
    }

    override fun onDataLoaded(itemList: ArrayList<Item>, strMd5: String) {
        mPullRefreshLayout.setState(0)
        mHomeBriefAdapter.setData(itemList)
        // The speech engine gets the same list as the adapter, so spoken positions match item
        // indexes.
        mSpeechIml.load(itemList, strMd5)
        val focusItem = itemList.first()

        // The footer takes its background colour from the type of the first item.
        if (focusItem.type == ListItemBriefBaseView.mainSecType) {
            mBriefFooterView.setBackgroundResource(R.color.brief_list_item_background_color_type_main)
        } else {
            mBriefFooterView.setBackgroundResource(R.color.brief_list_item_background_color_type_sub)
        }

    }

    override fun onLoadMore() {
        if (!pendingKey.isBlank()) {
            // The posted event comes back through BriefRefreshAction, which updates the pending
            // key and calls requestData again.
            EventBus.instance.post(BriefRefreshEvent(BriefRefreshEvent.Type.instance.key()))
        }
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis() / 1000
        val event = BossModuleEvent(PageEnum.PAGE_BRIEFING,"", ModuleEnum.MODULE_PAGE_CONTENT,"")
        BossReporter.instance.report(event)
        GlobalPlayerManager.instance.resume()
    }

    override fun onPause() {
        super.onPause()
        val endTime = System.currentTimeMillis() / 1000
        // The duration is reported only after at least one whole second, and clearing resumeTime
        // stops a later pause from reporting again.
        if (resumeTime != null && resumeTime!! < endTime) {
            HomeReporter.instance.reportDuration(resumeTime!!)
        }
        resumeTime = null
    }

    override fun onStop() {
        super.onStop()

        // Speech stops only when the activity below the top, as given by
        // ActivityHelper.getTopActivity(1), has a name without "MainActivity" and the current TTS
        // speaker is BriefSpeech.instance.
        val topActivityName = ActivityHelper.getTopActivity(1).toString()
        if (!TextUtils.isEmpty(topActivityName) && topActivityName.indexOf("MainActivity") == -1
                && TtsManager.instance.currentSpeaker == BriefSpeech.instance) {
            stopSpeech()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {

        // The custom brief helper gets the key first, and the default handling runs only if the
        // helper does not consume it.
        if (mCustomBriefHelper.handleKeyUp()) {
            return true
        }
        return super.onKeyUp(keyCode, event)

    }

    override fun onNetworkError() {
        // With rows already shown, the list stays, load-more is turned off and a toast appears;
        // with none, the layout switches to state 2 and the assistant is hidden.
        if (mHomeBriefAdapter.dataCount() > 0) {
            mPullRefreshRecyclerView.setHasMoreData(false)
            ToastHelper.instance.show("网络错误，请稍后重试")
            briefAssistant.visibility = View.VISIBLE
        } else {
            mPullRefreshLayout.setState(2)
            briefAssistant.visibility = View.GONE
        }
    }


    fun setLoading(loading: Boolean) {
        // Only setState depends on loading; the assistant is hidden either way.
        if (loading)
            mPullRefreshLayout.setState(3)
        briefAssistant.visibility = View.GONE
    }


    override fun showLoadingState() {
        mPullRefreshLayout.setState(1)
        briefAssistant.visibility = View.VISIBLE
    }

    override fun scrollToTop() {
        mPullRefreshRecyclerView.scrollToPosition(0)
    }

    override fun onEmpty() {
        mPullRefreshLayout.setState(0)
        // An empty result still leaves load-more on and shows the assistant, and then reports the
        // empty page.
        mPullRefreshRecyclerView.setHasMoreData(true)
        briefAssistant.visibility = View.VISIBLE
        HomeEmptyReporter.instance.report(this)
    }

    override fun isStatusBarLightMode(): Boolean {
        return false
    }

    fun isSupportGlobalPlay(): Boolean {
        return false
    }

    /**
     * Each nested listener keeps a reference to the activity and calls its private members
     * directly.
     */
    private class OnBackClickListener(private val mOuter: BriefActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            mOuter.finish()
        }
    }

    private class ReportOnRefreshListener(private val mOuter: BriefActivity) : AbsPullRefreshRecyclerView.RefreshListener {
        override fun onRefresh() {
            // The pull-down is reported before the reload starts.
            mOuter.reportPullDownEvent()
            mOuter.requestData()
        }
    }

    /** A tap on a row reads the briefing aloud from that row on. */
    private class OnItemClickListener(private val mOuter: BriefActivity) : RecyclerViewEx.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Adapter positions count the header rows, so with one header a tap at position 4
            // plays item 3.
            mOuter.mSpeechIml.play(position - mOuter.mHomeBriefAdapter.headerCount())
        }
    }

    private class OnRetryClickListener(private val mOuter: BriefActivity) : (View) -> Unit {
        override fun invoke(v: View) {
            // Shows the loading state before the new request, just as onCreate does.
            mOuter.setLoading(true)
            mOuter.requestData()
        }
    }

    /** After a jump below the visible rows, the row is brought up under the header once the list settles. */
    private class ScrollListener(private val mOuter: BriefActivity) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mOuter.scrollToBottom) {
                // The flag is cleared before the call, so a further jump past the bottom sets it
                // again rather than reusing the old value.
                mOuter.scrollToBottom = false
                mOuter.scrollToPosition(mOuter.lastPosition)
            }
        }
    }

    private class BriefEventAction(private val mOuter: BriefActivity) : Action1<BriefEvent> {
        override fun call(event: BriefEvent) {
            // Only HIDE_CUSTOM_BRIEF_VIEW is handled here, and every other BriefEvent type is
            // ignored.
            if (event.type == BriefEvent.HIDE_CUSTOM_BRIEF_VIEW) {
                mOuter.mCustomBriefHelper.hide()
            }
        }
    }

    private class BriefRefreshAction(private val mOuter: BriefActivity) : Action1<BriefRefreshEvent> {
        override fun call(event: BriefRefreshEvent) {
            // setPendingKey stores the key only when checkKey accepts it, but the reload happens
            // either way.
            mOuter.setPendingKey(event.key)
            mOuter.requestData()
        }
    }

    private class TtsCallback(private val mOuter: BriefActivity) : SpeechCallback {
        override fun onSpeechStateChanged(position: Int, state: Int) {
            // Connects the speech engine to the list, so each change in speaking state runs
            // updatePlayingItem on the activity.
            mOuter.updatePlayingItem(position, state)
        }
    }
}
