/*
 * Shows one channel's audio list as a vertically paged child fragment inside a pull-to-refresh
 * layout, and drives the search bar from page swipes. newInstance packs the channel item and flags
 * into arguments, onCreate reads them back, and onPageVisible then gets the shared data module and
 * attaches the refresh, load-more and progress listeners. It also adds or keeps the child
 * AudioSlideFragment. Swipes in the child pager go to SearchBarAnimHelper, and search bar
 * animation callbacks hold the pager on the page it showed when the animation started. onCreate
 * must run before onPageVisible, because createDataModule dereferences tabId and channelItem with
 * !!.
 */
package com.tencent.dreamreader.components.Excellent

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.channelreset.ResetRecords
import com.tencent.dreamreader.components.AudioListPage.AudioSlideFragment
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.ChannelPage.model.ChannelListHolder
import com.tencent.dreamreader.components.ChannelPage.model.ChannelPageState
import com.tencent.dreamreader.components.Follow.View.RefreshResultView
import com.tencent.dreamreader.components.Share.poster.SharePosterFloatView
import com.tencent.dreamreader.components.channel.ChannelActionListener
import com.tencent.dreamreader.components.main.SearchBarAnimHelper
import com.tencent.dreamreader.components.main.SearchBarAnimListener
import com.tencent.dreamreader.components.miniplayer.MiniPlayerView
import com.tencent.dreamreader.components.miniplayer.matcher.DefaultMatcher
import com.tencent.dreamreader.components.view.AudioSlider.VerticalViewPager
import com.tencent.dreamreader.components.view.pullRefreshLayout.ExcellentPullRefreshLayout
import com.tencent.dreamreader.components.view.pullRefreshLayout.LoadMoreListener
import com.tencent.dreamreader.components.view.pullRefreshLayout.RefreshListener
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.framework.fragment.BaseTabFragment
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.abs.playlist.ProgressListener
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.recyclepager.BasePageFragment

open class ExcellentFragment : BaseTabFragment(), ViewPager.OnPageChangeListener, ChannelDataModule.ChannelListener, ChannelActionListener, SearchBarAnimListener, LoadMoreListener {
    /**
     * Falls back to the base implementation until onPageVisible has created the child audio list
     * fragment.
     */
    override fun getCurrentContentSubView(): BasePageFragment {
        return audioListFragment ?: super.getCurrentContentSubView()
    }

    companion object {
        val channelItemKey = "key_channel_item"
        val tabIdKey = "key_tab_id"
        val fromPageKey = "key_from_page"
        val isFromTitleKey = "key_is_from_title"
        /**
         * Belongs to the companion, so every instance shares it; createDataModule feeds it to
         * initItems only when the channel item has hasInitItems set, and onPageInvisible empties
         * it.
         */
        val cachedItems = ArrayList<Item>()
        /**
         * A null isFromTitle is stored as false; the channel id comes from preferences, with a
         * fallback default.
         */
        fun newInstance(isFromTitle: Boolean?): ExcellentFragment {
            var excellentId = CommonPrefs.getString("jingxuanChid", "dr_jingxuan")
            val build = ChannelItem(excellentId, "畅听", "")

            // The returned module is discarded; the call is made for its side effects of resetting
            // records, setting the default cache id and registering a play listener.
            createDataModuleFor(build)

            val fragment = ExcellentFragment()
            val bundle = Bundle()
            bundle.putSerializable(channelItemKey, build)
            bundle.putString(tabIdKey, "tab_excellent")
            bundle.putString(fromPageKey, "tab_excellent")
            bundle.putBoolean(isFromTitleKey, isFromTitle ?: false)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Sets defaultCacheId to "tab_excellent" + chid, the same key createDataModule builds from
         * tabId + chid when tabId is "tab_excellent"; for chid "abc" both give "tab_excellentabc".
         */
        private fun createDataModuleFor(channelItem: ChannelItem): ChannelDataModule {
            var chid = channelItem.chid
            ResetRecords.reset(channelItem.chid, "init")
            GlobalVoiceSourceManager.defaultCacheId = "tab_excellent" + chid

            val channelDataModule = ChannelDataModule.newInstance("", "")
            channelDataModule.channelName = channelItem.name
            // A listener is added only when the module has no voices yet.
            if (channelDataModule.voices.isEmpty()) {
                channelDataModule.addListener(null)
            }
            GlobalPlayManager.getInstance().addPlayListener(channelDataModule)
            return channelDataModule
        }

    }

    /**
     * Lazy, so it resolves only on first use, which happens in onPageVisible after rootView
     * exists.
     */
    private val refreshLayout: ExcellentPullRefreshLayout by lazy {
        rootView.findViewById<ExcellentPullRefreshLayout>(ResourceIds.ViewIds.pullRefreshLayout)
    }

    protected var dataModule: ChannelDataModule? = null
    private var fromPage: String? = null
    private var isFromTitle: Boolean = false
    private var channelItem: ChannelItem? = null
    override fun getLayoutResId(): Int = R.layout.cw
    private var audioListFragment: AudioSlideFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Arguments must hold a ChannelItem under channelItemKey, as newInstance provides; a
            // null here fails the non-null cast.
            channelItem = arguments.getSerializable(channelItemKey) as ChannelItem
            chid = channelItem?.chid ?: ""
            channelName2 = channelItem?.name ?: ""
            tabId = arguments.getString(tabIdKey)
            fromPage = arguments.getString(fromPageKey)
            isFromTitle = arguments.getBoolean(isFromTitleKey)
        }
    }


    override fun onPageVisible() {
        super.onPageVisible()
        createDataModule()
        dataModule?.addCallback(this)
        // Replaced on each visible call; it passes load progress to the refresh result view.
        dataModule?.listener = object : ProgressListener {
            override fun notifyProgress(progress: Int) {
                rootView.findViewById<RefreshResultView>(ResourceIds.ViewIds.refreshResultView).showResult(progress)
            }
        }
        // An AudioSlideFragment already held under this tag is kept, and is only replaced by a new
        // one when it reports shouldRefresh. A new one is also added when the tag finds none.
        val oldFragment = childFragmentManager.findFragmentByTag(fragmentTag)
        if (oldFragment !is AudioSlideFragment || oldFragment.shouldRefresh()) {
            // The !! relies on createDataModule above having assigned dataModule.
            audioListFragment = AudioSlideFragment.newInstance(dataModule!! as VoicePlaylist<Item>, item = null, channelItem = channelItem!!, fromPage = "tab_excellent", autoPlay = false, isFromTitle = isFromTitle, presentType = 2)
            childFragmentManager.beginTransaction().apply {
                if (oldFragment is AudioSlideFragment) remove(oldFragment)
            }.add(R.id.os, audioListFragment!!, fragmentTag).commit()
        }
        audioListFragment?.setPageChangeListener(this)
        refreshLayout.listener = object : RefreshListener {
            override fun onRefresh() {
                dataModule?.pullRefresh()
            }
        }
        refreshLayout.setLoadMoreListener(this)
        // Added on every visible call; onPagePause removes it.
        registerMainListener()
    }

    private fun registerMainListener() {
        SearchBarAnimHelper.getInstance().addListener(this)
    }

    override fun onPageInvisible() {
        super.onPageInvisible()
        val floatImage = rootView.findViewById<SharePosterFloatView?>(R.id.ab)
        floatImage?.releaseSubscription()
        // Emptying the shared list means a later instance whose channel has hasInitItems set
        // starts from an empty list unless something refills it.
        cachedItems.clear()
        dataModule?.clear2()
    }

    private val fragmentTag = "ExcellentFragment"

    override fun onPagePause() {
        super.onPagePause()
        SearchBarAnimHelper.getInstance().removeListener(this)
    }

    override fun getLogTag(): String? = tabId


    override fun getFromPage(): String {
        return "feedPage"
    }

    protected fun createDataModule() {
        // 创建数据模块
        val params = Bundle()
        // The cache key is tabId followed by chid, and tabId!! throws if onCreate left it null.
        params.putString("key_cache_id", tabId!! + chid)
        // The module comes from the global holder, so every fragment using the same key shares one
        // module.
        dataModule = GlobalVoiceSourceManager.getInstanceHolder().getChannelDataManager(params)
        if (channelItem!!.hasInitItems) {
            dataModule?.initItems(cachedItems)
        }
    }

    private var lastPageIndex = 0
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    private var chid = ""
    private var tabId: String? = ""
    private var channelName2 = ""
    override fun handleIntent(intent: Intent) {
    }

    override fun onDraggingChanged(status: Int) {

    }

    override fun onPageResume() {
        val miniPlayer = MiniPlayerView.findMiniPlayer(activity)
        miniPlayer?.let { it.setIdentifier(DefaultMatcher()) }
        val viewPager = getPager()
        // Stores the current page as the baseline that onPageScrollStateChanged compares against.
        lastPageIndex = viewPager?.currentItem ?: 0
        super.onPageResume()
    }

    /**
     * Load-more availability is reported as whether the child fragment is playing.
     */
    override fun hasMore(): Boolean {
        return audioListFragment?.isPlaying() ?: false
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Sends 1 while dragging and 0 in every other state, before any early return.
        SearchBarAnimHelper.getInstance().dispatchDraggingChanged(if (state == ViewPager.SCROLL_STATE_DRAGGING) 1 else 0)
        // Acts only once the pager has settled idle on a page different from the stored one.
        if (state != ViewPager.SCROLL_STATE_IDLE || lastPageIndex == getPager()?.currentItem) {
            return
        }
        // A move forward sends Integer.MAX_VALUE and a move back sends -2147483647; for example,
        // going from page 2 to page 3 sends MAX_VALUE.
        if (lastPageIndex < (getPager()?.currentItem ?: 0)) {
            SearchBarAnimHelper.getInstance().handleScroll(java.lang.Integer.MAX_VALUE)
        } else {
            SearchBarAnimHelper.getInstance().handleScroll(-2147483647)
        }
        // Updates the baseline so the next settle compares against this page.
        lastPageIndex = getPager()?.currentItem ?: 0
    }

    override fun onPageSelected(position: Int) {
        // Forwards the selected position so the refresh layout can adjust its load state per page.
        refreshLayout.setLoadState(position)
    }

    /**
     * 基础数据改变时释放下拉刷新状态
     */
    override fun onListChanged(result: ChannelListHolder) {
        // Releases any pending pull state when the list changes, so the refresh indicator does not
        // stay open.
        runOnWorker {
            refreshLayout.resetPull()
        }
    }

    /**
     * Does the same reset for page state events.
     */
    override fun onEventChanged(result: ChannelPageState) {
        runOnWorker {
            refreshLayout.resetPull()
        }
    }


    private var pendingPageIndex = 0
    override fun onDataChanged() {
        // Resets the baseline to 0 along with the pager, so the next swipe compares against the
        // first page before the pull refresh reloads the data.
        lastPageIndex = 0
        val viewPager = getPager()
        viewPager?.setCurrentItem(0, true)
        dataModule?.pullRefresh()
    }

    private fun getPager(): VerticalViewPager? {
        return audioListFragment?.getViewPager()
    }

    override fun onAnimationEnd(animation: Animator?) {

    }


    override fun onSearchBarProgress(progress: Float, expand: Boolean) {
        val viewPager = getPager()
        // On every progress tick, the pager jumps back to the page captured at animation start
        // without animating, so the collapsing or expanding bar cannot change the visible page.
        viewPager?.setCurrentItemAnyway(pendingPageIndex, false)
    }

    override fun onAnimationStart(animation: Animator?, isReverse: Boolean) {
        val vp = getPager()
        // Records the page to hold for the rest of the animation, or 0 when no pager exists yet.
        pendingPageIndex = vp?.currentItem ?: 0
    }
}
