/*
 * Hosts a scrolling set of channel pages under one main tab. A ViewPager backed by
 * ChannelPagerAdapter shows a child page for each channel held by ChannelHelper, alongside a tab
 * bar, a slanted colored header and a search bar that slides with SearchBarAnimHelper progress.
 * initView wires these parts in order and asks SubRootPresenter to load channels. The presenter
 * calls back onChannelsLoaded, which fills the adapter, builds the tab bar and lets refreshPage
 * apply any channel jump waiting in MainContract.configValue. A voice entry in the search bar is
 * shown when recognition is enabled; otherwise the code waits for a plugin-ready event.
 */
package com.tencent.dreamreader.components.main

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Path
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import com.tencent.common.util.ToastUtil
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.UserAdviceTipHelper
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.Excellent.view.SearchWithVoiceView
import com.tencent.dreamreader.components.Excellent.view.VoiceHelperButton
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.Splash.MainActivity
import com.tencent.dreamreader.components.VoiceRecog.SpeechRecognizerHelper
import com.tencent.dreamreader.components.channel.ChannelActionListener
import com.tencent.dreamreader.components.home.find.model.event.FindRefreshEvent
import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import com.tencent.dreamreader.components.main.mgr.ChannelHelper
import com.tencent.dreamreader.components.main.mgr.ChannelReporter
import com.tencent.dreamreader.components.main.presenter.ChannelListView
import com.tencent.dreamreader.components.main.presenter.InsertArticleInfo
import com.tencent.dreamreader.components.main.presenter.MainContract
import com.tencent.dreamreader.components.main.presenter.SubRootPresenter
import com.tencent.dreamreader.extension.runOnIdle
import com.tencent.dreamreader.framework.fragment.BaseTabFragment
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.news.recyclepager.BasePageFragment
import com.tencent.news.recyclepager.ChannelPagerAdapter
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.ViewHelper
import com.trello.rxlifecycle.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_sub_root.view.*
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 频道页容器，通过 [SubRootFragment.newInstance] 创建
 */
class SubRootFragment : BaseTabFragment(), ViewPager.OnPageChangeListener, SearchBarAnimListener, MainContract, ChannelListView {

    override fun getContentView(): View {
        return mRoot.subContainer
    }

    override fun getCurrentContentSubView(): BasePageFragment {
        // Without a context the fragment returns itself; otherwise the adapter is asked for the
        // child at its current position.
        return if (context == null) {
            this
        } else {
            // Falls back to the base page when the current child is not a BasePageFragment.
            channelAdapter.getFragment(channelAdapter.currentPosition) as? BasePageFragment ?: super.getCurrentContentSubView()
        }
    }

    /**
     * Created on first use and given this fragment as its view, so its callbacks arrive at
     * onChannelsLoaded and refreshPage.
     */
    private val mPresent by lazy {
        SubRootPresenter(this)
    }

    /**
     * Lazy, so context and childFragmentManager are read only on first access, which comes after
     * the fragment is attached.
     */
    private val channelAdapter by lazy {
        ChannelPagerAdapter(context, childFragmentManager, this, false)
    }

    /**
     * Holds the pending PluginReadyEvent subscription while voice recognition is unavailable, and
     * is null when nothing is pending.
     */
    private var voiceSubscription: Subscription? = null

    override fun getLayoutResId(): Int {
        return R.layout.d5
    }

    override fun getLogTag(): String {
        return "tab_excellent"
    }

    override fun handleIntent(intent: Intent?) {
    }

    override fun isTabRoot(): Boolean {
        return true
    }

    /**
     * Order matters: the loading state is shown before loadChannels, and the pager gets its
     * adapter before onChannelsLoaded can call notifyDataSetChanged or setupWithViewPager.
     */
    override fun initView() {
        super.initView()
        initStatusLayout()
        registerMainListener()
        initColorShapeBg()
        initViewPager()
        loadChannels()
        subscribeRefreshEvent()
        MainContract.LifecycleBinder.subscribeRefresh(this, this)
        setupVoiceHelper()
        // The advice tip is scheduled only after the presenter reports the guide done and the main
        // thread goes idle.
        mPresent.whenGuideDone {
            runOnIdle {
                UserAdviceTipHelper.get()
                        .scheduleTip(activity)
            }
        }
    }

    private fun initStatusLayout() {
        mRoot.mainPageStatusLayout.showStatus(PageStatus.STATUS_LOADING)
        // The click listener is registered only for the empty and error states, and a click in
        // either reloads the channels.
        mRoot.mainPageStatusLayout.setOnStateClickListener(object : PageStatusListener {
            override fun onPageStatusChanged(state: PageStatus) {
                loadChannels()
            }
        }, PageStatus.STATUS_EMPTY, PageStatus.STATUS_ERROR)
    }

    override fun onPageResume() {
        super.onPageResume()
        (context as? BaseActivity)?.setStatusBarFontWhite()

        activity?.let {
            UserAdviceTipHelper.get().maybeShowTip(it)
        }
    }

    /**
     * Builds a four-sided header whose bottom edge slopes up to the right. With dimen be = 200, c2
     * = 40 and a 1080 px screen, the corners are (0,0), (0,200), (1080,160) and (1080,0).
     */
    private fun initColorShapeBg() {
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(0f, DimenUtils.resToPixelSize(R.dimen.be).toFloat())
        path.lineTo(ScreenUtils.getScreenWidth().toFloat(), DimenUtils.resToPixelSize(R.dimen.be) - DimenUtils.resToPixelSize(R.dimen.c2).toFloat())
        path.lineTo(ScreenUtils.getScreenWidth().toFloat(), 0f)
        path.close()
        mRoot.colorShapeBgView.setShape(path)
        mRoot.colorShapeBgView.setColor(Color.parseColor("#3a8cff"))
    }

    private fun registerMainListener() {
        SearchBarAnimHelper.getInstance().apply {
            // Subscribes this fragment to search bar animation callbacks such as
            // onSearchBarProgress.
            this.addListener(this@SubRootFragment)
        }
    }

    private fun initViewPager() {
        // Keeps one page on each side of the current one alive.
        mRoot.subViewPager.offscreenPageLimit = 1
        mRoot.subViewPager.adapter = channelAdapter
        // Uses whatever channels ChannelHelper holds at this moment, which may be fewer than after
        // loading ends.
        channelAdapter.setModels(ChannelHelper.instance.channels)
        mRoot.subViewPager.addOnPageChangeListener(this)
    }

    private fun loadChannels() {
        mPresent.loadChannels()
    }

    /**
     * Runs on each successful load in onChannelsLoaded, so the tab list always matches the adapter
     * models set just before.
     */
    private fun initTabBar() {
        mRoot.mainTabBar.setTableList(ChannelHelper.instance.channels)
        mRoot.mainTabBar.setupWithViewPager(mRoot.subViewPager)
        mRoot.mainTabBar.setOnChannelBarClickListener(object : ChannelBarBase.TabClickListener {
            override fun onTabReselect(index: Int) {
                (channelAdapter.getFragment(index) as? ChannelActionListener)?.onDataChanged()
            }

            override fun onTabClick(index: Int) {
                // When the index has no channel, the error text is reported in place of an ID.
                ChannelReporter.instance.reportClick(ChannelHelper.instance.channels.getChannel(index)?.channelID
                        ?: "error:cannot find channel id.")
            }

        })
    }

    private fun subscribeRefreshEvent() {
        // Each FindRefreshEvent restarts the presenter until the fragment is destroyed.
        RxBus.getDefault().toObservable(FindRefreshEvent::class.java)
                .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mPresent.onStart()
                }
    }

    override fun onChannelsLoaded() {
        // An empty list shows the empty state, and clicking that state reloads through
        // initStatusLayout's listener.
        if (ChannelHelper.instance.channels.isEmpty()) {
            mRoot.mainPageStatusLayout.showStatus(PageStatus.STATUS_EMPTY)
            return
        }

        mRoot.mainPageStatusLayout.showStatus(PageStatus.STATUS_CONTENT)

        // Models are set again and the adapter is notified, because initViewPager may have given
        // it an older list.
        channelAdapter.setModels(ChannelHelper.instance.channels)
        channelAdapter.notifyDataSetChanged()
        initTabBar()
        refreshPage()
    }

    /**
     * Read once on the first progress callback, after the search bar is laid out; 0 means not yet
     * measured.
     */
    private var searchBarHeight: Int = 0

    override fun onSearchBarProgress(percent: Float, animed: Boolean) {
        if (searchBarHeight == 0) {
            searchBarHeight = mRoot.searchBar.height
        }
        mRoot.searchBar.alpha = percent
        val searchBarView: View = mRoot.searchBar
        // Hides the part of the bar not yet revealed. At percent 0.25 with height 120, topMargin
        // is -90 and alpha is 0.25; at percent 1 the margin is 0.
        val topMargin = (-searchBarHeight * (1 - percent)).toInt()
        (searchBarView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = topMargin
            // Assigning the params back asks for a new layout so the changed margin takes effect.
            searchBarView.layoutParams = it
        }
    }

    override fun onPageSelected(index: Int) {
        // Each page selection animates the header to that channel's color and reports an exposure
        // for the channel.
        mRoot.colorShapeBgView.animateColor(getChannelColor(index))
        ChannelReporter.instance.reportExposure(ChannelHelper.instance.channels.getChannel(index)?.channelID
                ?: "error:cannot find channel id.")
    }

    /**
     * Colors are tried in order: the channel's own background, then the remote map keyed by
     * channel ID, then remote tab colors rotated by the offset, then the default. A bad string or
     * bad index also gives the default.
     */
    private fun getChannelColor(index: Int): Int {
        return try {
            val backGroundColor = ChannelHelper.instance.channels.getChannel(index)?.mBackgroundColor
            if (backGroundColor != null) {
                return Color.parseColor(backGroundColor)
            }
            val colorMap: HashMap<String, String>? = RemoteConfigHelper.getInstance().getChannelBackColors()
            //频道后台没有颜色
            val channelId = ChannelHelper.instance.channels.getChannel(index)?.channelID
            if (channelId != null) {
                val color = colorMap?.get(channelId)
                if (color != null) {
                    return Color.parseColor(color)
                }
            }
            val colors = RemoteConfigHelper.getInstance().getTabBackColors()
            val offset = RemoteConfigHelper.getInstance().getTabBackColorOffset()
            val num = offset ?: 0
            val size = colors?.size ?: 0
            if (colors != null && size != 0) {
                // With 4 colors, offset 1 and index 5, (5 + 1) % 4 = 2 picks the third color. A
                // negative sum raises IndexOutOfBoundsException, which is caught below.
                Color.parseColor(colors[(index + num) % size])
            } else {
                Color.parseColor("#3a8cff")
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            Color.parseColor("#3a8cff")
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            Color.parseColor("#3a8cff")
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDraggingChanged(state: Int) {
    }

    override fun onAnimationEnd(anim: Animator?) {
    }

    override fun onAnimationStart(anim: Animator?, isReverse: Boolean) {
    }

    /**
     * refreshPage reads and clears the shared MainContract.configValue, so calls are serialized
     * on this fragment to keep one jump from running twice.
     */
    @Synchronized
    override fun refreshPage() {
        var pendingChannel = MainContract.configValue
        // An empty configValue means no jump is pending.
        if (pendingChannel.isEmpty()) return
        var pendingPos = ChannelHelper.instance.channels.indexOfFirst {
            it.channelID == pendingChannel
        }

        // For an unknown channel ID the code shows a toast and clears the value, so later calls do
        // not retry it.
        if (pendingPos == -1) {
            ToastUtil.getInstance().showText("没有找到要跳转的频道:" + pendingChannel)
            pendingChannel = ""
            MainContract.configValue = pendingChannel
            return
        }

        // The pager moves to the channel even when the tab bar is hidden for a single channel.
        mRoot.subViewPager.currentItem = pendingPos

        // Selecting the tab, switching the main tab, the toast and the article insert only happen
        // when the tab bar is not hidden for a single channel.
        if (!mRoot.mainTabBar.isHideWhenSingle) {
            mRoot.mainTabBar.setTabBarSelect(pendingPos)
            (context as? MainActivity)?.switchTab("tab_excellent")
            ToastUtil.getInstance().showText("跳转到频道:" + pendingChannel)

            // 通知目标频道插入待播放的文章语音
            val insertArticleInfo: InsertArticleInfo = MainContract.insertInfo
            // If createAudioList returns something other than a ChannelDataModule, the cast gives
            // null and no article voice is inserted.
            val channelModule = ChannelDataModule.createAudioList(pendingChannel) as? ChannelDataModule
            channelModule?.onInsertArticleVoice(insertArticleInfo.articleId, insertArticleInfo.voiceId)
        }

        // Clearing after handling makes later calls return early until a new target is stored.
        pendingChannel = ""
        MainContract.configValue = pendingChannel
    }

    private fun observeVoiceStatus() {
        mPresent.whenGuideDone {
            runOnIdle {
                showVoiceGuide()
            }
        }
    }

    private fun showVoiceGuide() {
        // The ViewStub is found by ID only before inflation, since inflate replaces it; this shows
        // the guide at most once per view tree.
        val voiceTipBar = mRoot.findViewById<ViewStub>(R.id.pf)
        if (voiceTipBar != null) {
            voiceTipBar.inflate()
            val voiceBar = mRoot.findViewById<LinearLayout>(R.id.xw)
            // Places the bar so it overlaps the search bar's bottom by dimen aa, then fades it in
            // over 300 ms.
            voiceBar.y = mRoot.searchBar.bottom.toFloat() - DimenUtils.resToPixelSize(R.dimen.aa)
            voiceBar.alpha = 0f
            voiceBar.animate().alphaBy(1f).setDuration(300).start()
            // The bar is taken out of its parent 3000 ms after posting, and the null-safe cast
            // skips removal if it is already detached.
            MainHandler.instance.postDelayed(Runnable {
                (voiceBar.parent as? ViewGroup)?.removeView(voiceBar)
            }, 3000)
        }
    }

    private fun setupVoiceHelper() {
        // Nothing happens if the searchBar view is not a SearchWithVoiceView.
        val voiceContainer: SearchWithVoiceView? = mRoot.findViewById<View>(R.id.searchBar) as? SearchWithVoiceView
        if (voiceContainer != null) {
            val voiceFolder: VoiceHelperButton = voiceContainer.voiceHelperBtn
            if (mPresent.isVoiceRecogEnabled()) {
                ViewHelper.setVisibilityIfChanged(voiceFolder, View.VISIBLE)
                observeVoiceStatus()
            } else {
                ViewHelper.setVisibilityIfChanged(voiceFolder, View.GONE)
                // 插件就绪前只保留一个订阅，就绪后重新初始化语音入口
                if (voiceSubscription == null || voiceSubscription!!.isUnsubscribed) {
                    voiceSubscription = RxBus.getDefault()
                            .toObservable(SpeechRecognizerHelper.PluginReadyEvent::class.java)
                            .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                            .subscribe {
                                // Runs setup again while this subscription is still active, so
                                // that call does not add another one; this one is then released
                                // and cleared.
                                setupVoiceHelper()
                                voiceSubscription?.apply {
                                    unsubscribe()
                                    voiceSubscription = null
                                }
                            }
                }
            }
        }
    }

    companion object {
        private const val TAG = "SubRootFragment"

        @JvmStatic
        fun newInstance(context: Context, intent: Intent) = SubRootFragment().apply {
            this.initPage(context, intent)
        }
    }
}

/**
 * 列表为空或下标越界时返回 null
 */
private fun List<ChannelInfo>?.getChannel(index: Int): ChannelInfo? {
    // Returns null for a null or empty list, or for an index outside 0 until size; otherwise
    // returns the element.
    return if (this != null && !isEmpty() && index < size && index >= 0) get(index) else null
}
