/*
 * Builds and drives the body of a news detail page. initViews inflates a ScrollHeaderLayout that
 * holds the header view above a nested scroll view. That scroll view holds the web article view
 * and the extra list of tabs below it. Scroll callbacks from both layouts post TabBarSelectedEvent
 * on RxBus, fade the title through the alpha listener, and move the floating video and GIF
 * overlays. Sticky events on the data module's bus are wrapped in loadData and subscribed in
 * bindEvents, so loadData must run first. initViews must also run before any member that touches
 * the lateinit views or headView.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.SharePreference.CommonPreferences as BooleanPreference
import com.tencent.dreamreader.common.Utils.JalmeRexUtils
import com.tencent.dreamreader.common.View.ScrollHeaderLayout
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.BaseDataModule.GlobalDataManager
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.DetailImagePreViewActivity
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailTabConfig
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.NewsDetailDataModule
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailView
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.DetailImageLoader
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.DetailWebCallback
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.NewsDetailWebPage
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.gif.GifOverlayManager
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video.FloatVideoContainer
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video.VideoPlayerListener
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video.WebVideoPresenter
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.CommentCountListener
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.DetailLoadFinishEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.DetailLoadEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.WebViewInitEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.DetailPageReadyEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.TabBarSelectedEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.CommentListener
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.DetailHeaderView
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.FollowDataCallback
import com.tencent.dreamreader.components.DetailPages.model.PageId
import com.tencent.dreamreader.components.home.listitem.ReadHistory
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder
import com.tencent.dreamreader.components.miniplayer.PlaybackCallbackHolder
import com.tencent.dreamreader.components.page.BasePresenter
import com.tencent.dreamreader.components.view.DetailPageScrollView
import com.tencent.dreamreader.components.view.NestedHeaderScrollView
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.AudioEventListener
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.view.DimenUtils
import com.tencent.tnplayer.model.IAudioInfo
import com.trello.rxlifecycle.android.ActivityEvent
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * @des 详情页主体内容层级：ScrollHeaderLayout -> NestedHeaderScrollView
 */
class DetailContentManager(
        val detailContextProvider: DetailView,
        val dataSource: NewsDetailDataModule?,
        private val outerProviderId: String,
        private val enableCommentLoad: Boolean
) : BasePresenter(detailContextProvider), ScrollHeaderLayout.ScrollHeaderCallback, DetailWebCallback, VideoPlayerListener, FollowDataCallback, PlaybackCallbackHolder, NestedHeaderScrollView.ScrollListener, AudioEventListener {
    /**
     * Both layout checks read lateinit or lazy views, so they only work after initViews has run.
     * dispatchTabSwitch and onHeaderScrolled use them to decide tab changes and overlay offsets.
     */
    private val scrollStateChecker = object {
        fun hasHeaderRemaining(): Boolean {
            return mNestedNewsDetailView.hasHeaderRemaining(0)
        }

        fun isExtraListAtBottom(): Boolean {
            return mWebPageViewManager.mExtraListView.isAtBottom
        }

        fun isExtraListAtTop(): Boolean {
            return mWebPageViewManager.mExtraListView.isAtTop
        }
    }

    /**
     * Mini player holder; onScrollChanged hides its player view while the header is fully expanded
     * and shows it otherwise.
     */
    override var callback: MiniPlayerHolder? = null
    private lateinit var mNestedNewsDetailView: NestedHeaderScrollView
    /**
     * Raw content height from setContentHeight; every reader converts it with dpToPixelSize
     * through getContentHeightPx.
     */
    private var contentHeight: Int = 0
    /**
     * Created eagerly so it exists before initViews. initViews puts the nested scroll view inside
     * it and then adds it to the ScrollHeaderLayout.
     */
    val contentContainer: FrameLayout = FrameLayout(detailContextProvider.getContext())

    /**
     * These hold observable chains, not live subscriptions. loadData builds them and bindEvents
     * subscribes to them, so they stay null until loadData runs.
     */
    private var refreshSubscription: Observable<DetailPageReadyEvent>? = null
    private var tabSubscription: Observable<WebViewInitEvent>? = null
    private var combinedSubscription: Observable<Any>? = null
    private var commentSubscription: Observable<DetailLoadFinishEvent>? = null
    private val tag = "DetailContentManager"

    /**
     * The first access builds the web page; the image loader, GIF overlay and all the view wiring
     * reach the WebView and extra list through it.
     */
    val mWebPageViewManager by lazy {
        NewsDetailWebPage(this, detailContextProvider, dataSource)
    }

    private val mHumanVoicePrimary by BooleanPreference("man_voice_primary", true)
    /**
     * Kept as a Lazy so onKeyEvent, onShow, onHide and syncScrollOffset can call isInitialized()
     * without creating the presenter. The first real access throws if dataSource is null.
     */
    private val videoImplLazy = lazy {
        WebVideoPresenter(detailContextProvider, this, dataSource!!)
    }
    private val mVideoImpl by videoImplLazy
    /**
     * Null when dataSource or its page data provider is null; DetailImageLoader receives that
     * value as is.
     */
    private val mDataProvider by lazy {
        dataSource?.pageDataProvider
    }
    private val mImageImpl by lazy {
        DetailImageLoader(mDataProvider, mWebPageViewManager.getWebView())
    }
    /**
     * Same pattern as the video presenter: the overlay is only created by the GIF callbacks, while
     * syncScrollOffset just checks isInitialized().
     */
    private val gifImplLazy = lazy {
        GifOverlayManager(detailContextProvider.getContext(), mWebPageViewManager.getWebView())
    }
    private val mGifImpl by gifImplLazy
    private lateinit var mScrollHeaderLayout: ScrollHeaderLayout

    /**
     * Looked up inside the inflated header layout, so the first access must come after
     * mScrollHeaderLayout is assigned in initViews. The intercept listener sets the flag that
     * interceptTouch() returns.
     */
    private val headView by lazy {
        mScrollHeaderLayout.findViewById<DetailHeaderView>(R.id.a2c).apply {
            setOnInterceptScrollListener {
                interceptTouch = it
            }
        }
    }

    /**
     * Always 0; nothing in this class reads it.
     */
    val defaultHeight: Int
        get() = 0


    override fun getCurrentView(): Any = mNestedNewsDetailView

    /**
     * Header height minus its fixed part is how far the header can scroll. For example, a 600px
     * header with a 120px fixed bar gives 480.
     */
    override fun getMaxScrollOffset(): Float = ((headView.height - headView.getPositionFixedView().height).toFloat())

    override fun canDragHeader(): Boolean {
        return true
    }

    /**
     * Uses the same range as getMaxScrollOffset.
     */
    override fun getMaxIdentifyY(): Float = ((headView.height - headView.getPositionFixedView().height).toFloat())

    private var interceptTouch = false
    private var alphaChangeListener: ((alpha: Float) -> Unit)? = null

    override fun onHeaderFullyShown(isFling: Boolean) {

    }

    /**
     * Returns the flag last set by the header view's intercept listener, not anything derived from
     * the event.
     */
    override fun interceptTouch(event: MotionEvent?): Boolean {
        return interceptTouch
    }

    override fun onDirectionScroll(isDowner: Boolean, velocityY: Float) {

    }

    override fun onPullProgress(progress: Float) {
    }

    /**
     * Turns scroll into a title alpha. With a 480px range, scrollY 240 gives 0.5. This is float
     * division and is not clamped, so values above the range give more than 1, and a zero range
     * gives infinity or NaN rather than an exception.
     */
    override fun onScrollChanged(scrollX: Int, scrollY: Int) {
        if (mScrollHeaderLayout.isHeaderFullyExpanded) {
            callback?.playerView?.hide()
        } else {
            callback?.playerView?.show()
        }
        val alpha = scrollY.toFloat() / (headView.height - headView.getPositionFixedView().height)
        alphaChangeListener?.invoke(alpha)
    }

    override fun onScrollFinished() {
    }

    /**
     * Types 2 and 3 start the page's speech highlight and types 4 to 7 stop it; any other type is
     * ignored. The handlers are posted to the application's handler, and they post again
     * themselves.
     */
    override fun onAudioSelected(type: Int, voiceInfo: IAudioInfo?) {
        when (type) {
            2, 3 -> Application.getInstance().post { startPlaySpeech() }
            4, 5, 6, 7 -> Application.getInstance().post { pausePlaySpeech() }
            else -> {
            }
        }
    }

    /**
     * Calls a script function in the loaded page so the page's speech display matches playback;
     * loadUrl runs inside a posted runnable.
     */
    override fun startPlaySpeech() {
        Application.getInstance().post {
            mWebPageViewManager.getWebView().loadUrl("javascript:SpeechController.onSpeechStart()")
        }
    }

    override fun pausePlaySpeech() {
        Application.getInstance().post {
            mWebPageViewManager.getWebView().loadUrl("javascript:SpeechController.onSpeechFinish()")
        }
    }

    /**
     * The web page is bound only after the base start sequence has run.
     */
    override fun start() {
        super.start()
        mWebPageViewManager.bind()
    }

    /**
     * Returns false when no video was ever created, so the key falls through to the caller without
     * building a presenter.
     */
    fun onKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        return if (videoImplLazy.isInitialized()) {
            mVideoImpl.handleKeyDown(keyCode, event)
        } else false
    }

    /**
     * Order matters here. mScrollHeaderLayout must be assigned before headView is first read on
     * the next line, and the nested view must be built before setData hands this class to the
     * header layout. The layout is inflated against the moving layout only for layout params and
     * is attached to the content container at the end.
     */
    override fun initViews() {
        val headerLayout = LayoutInflater.from(detailContextProvider.getContext()).inflate(R.layout.hw, detailContextProvider.getRootView().findViewById<RelativeLayout>(ResourceIds.ViewIds.mDetailMovingLayout), false)
        mScrollHeaderLayout = headerLayout as ScrollHeaderLayout
        mWebPageViewManager.mExtraListView.setTabCallBack(this.headView)
        if (enableCommentLoad) {
            // When the first comment count arrives, after 200ms the comment tab is selected as if
            // the user had tapped it. Nothing happens if the config has no comment tab.
            mWebPageViewManager.mExtraListView.setFirstCommentLoadListener(object : CommentCountListener {
                override fun onCountChanged(count: Int) {
                    postDelayed(Runnable {
                        val commentTabInfo = DetailTabConfig.instance.tabs[DetailTabConfig.instance.commentKey]
                        if (commentTabInfo != null) {
                            onFollowDataChanged(commentTabInfo)
                        }
                    }, 200)
                }
            })
        }
        headView.setOnNaviTabClickListener(this)
        bindAudioData()
        // The extra list is added before the detail view, and bind needs the detail view as
        // HeaderChild and the list as ListChild; a view of another type makes these casts throw.
        mNestedNewsDetailView = DetailPageScrollView(detailContextProvider.getContext())
        mNestedNewsDetailView.addView(mWebPageViewManager.mExtraListView)
        mNestedNewsDetailView.addView(mWebPageViewManager.mDetailView)
        mNestedNewsDetailView.bind(mWebPageViewManager.mDetailView as NestedHeaderScrollView.HeaderChild, mWebPageViewManager.mExtraListView as NestedHeaderScrollView.ListChild)
        mNestedNewsDetailView.addScrollListener(this)
        contentContainer.addView(mNestedNewsDetailView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mScrollHeaderLayout.addView(contentContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mScrollHeaderLayout.setData(this)
        detailContextProvider.getRootView().findViewById<FrameLayout>(ResourceIds.ViewIds.mDetailContentContainer).addView(headerLayout)
        bindCommentListener()
    }

    /**
     * The header takes the voice source data manager registered for outerProviderId, and falls
     * back to the data module itself. Without an item, the header is left unchanged.
     */
    private fun bindAudioData() {
        val item = dataSource?.pageParams?.item
        if (item != null) {
            val voiceSourceParam = GlobalVoiceSourceManager.instanceHolder.getVoiceSourceInfo(outerProviderId)
            val voiceDataProvider = voiceSourceParam?.dataManager
            if (voiceDataProvider == null) {
                dataSource?.let { headView.setData(item, it, this) }
            } else {
                headView.setData(item, voiceDataProvider, this)
            }
        }
    }

    /**
     * Any comment change brings the header and title bar back into view through showHeader.
     */
    private fun bindCommentListener() = mWebPageViewManager.mExtraListView.setCommentListener(object : CommentListener {
        override fun onCommentChanged(comment: Comment) {
            showHeader()
        }
    })

    /**
     * Tab selection is updated first, then the overlays are moved to the new offset.
     */
    override fun onScrolled(currentY: Int, deltaY: Int, velocity: Float) {
        dispatchTabSwitch()
        onHeaderScrolled(currentY)
    }

    /**
     * While part of the header is still showing, the offset is passed as is. Once it is gone, the
     * pixel content height is added. For example, currentY 100 with a content height of 500 at
     * density 2 gives 1100.
     */
    private fun onHeaderScrolled(currentY: Int) {
        if (scrollStateChecker.hasHeaderRemaining()) {
            syncScrollOffset(0, currentY)
        } else {
            syncScrollOffset(0, currentY + getContentHeightPx())
        }
    }

    override fun onScrollStateChanged(newState: Int) {
        dispatchTabSwitch()
    }

    /**
     * Checks run in this order, so a list at both its bottom and top picks the recommend tab. If
     * no case matches, no event is posted.
     */
    private fun dispatchTabSwitch() {
        when {
            scrollStateChecker.isExtraListAtBottom() -> switchToNextTab()
            scrollStateChecker.isExtraListAtTop() -> switchToSelectedTab()
            scrollStateChecker.hasHeaderRemaining() -> switchToFirstTab()
        }
    }

    private fun switchToSelectedTab() {
        val commentTabInfo = DetailTabConfig.instance.tabs[DetailTabConfig.instance.commentKey]
        if (commentTabInfo != null) {
            RxBus.getDefault().post(TabBarSelectedEvent(commentTabInfo))
        }
    }

    private fun switchToNextTab() {
        val recommendTabInfo = DetailTabConfig.instance.tabs[DetailTabConfig.instance.recommendKey]
        if (recommendTabInfo != null) {
            RxBus.getDefault().post(TabBarSelectedEvent(recommendTabInfo))
        }

    }

    private fun switchToFirstTab() {
        val articleTabInfo = DetailTabConfig.instance.tabs[DetailTabConfig.instance.articleKey]
        if (articleTabInfo != null) {
            RxBus.getDefault().post(TabBarSelectedEvent(articleTabInfo))
        }
    }

    /**
     * The tab event is posted 20ms later rather than at once. The article tab scrolls the header
     * fully open and the list back to the top. Any other tab reveals the header and selects that
     * tab in the extra list.
     */
    override fun onFollowDataChanged(tabInfo: DetailNaviTabInfo) {
        postDelayed(Runnable { RxBus.getDefault().post(TabBarSelectedEvent(tabInfo)) }, 20)
        when {
            tabInfo.id == DetailTabConfig.instance.articleKey -> expandHeader()
            else -> {
                showHeader()
                mWebPageViewManager.mExtraListView.selectTab(tabInfo)
            }
        }
    }

    /**
     * Opens the header layout fully and returns the nested view to its top, which the article tab
     * uses.
     */
    fun expandHeader() {
        mScrollHeaderLayout.scrollToBottom(false)
        mNestedNewsDetailView.scrollToTop()
    }

    /**
     * The header layout is scrolled only when it is not already fully expanded. The nested view
     * always moves to its title bar position.
     */
    fun showHeader() {
        if (!mScrollHeaderLayout.isHeaderFullyExpanded) {
            mScrollHeaderLayout.scrollToBottom(false)
        }
        mNestedNewsDetailView.scrollToTitleBar()
    }

    /**
     * The reverse of expandHeader: the header layout scrolls to its top and the nested view to its
     * top.
     */
    fun collapseHeader() {
        mScrollHeaderLayout.scrollToTop(false)
        mNestedNewsDetailView.scrollToTop()
    }

    /**
     * On show, global playback is paused, and the video too if one exists; onHide does the
     * opposite.
     */
    override fun onShow() {
        dispatchPause()
        if (videoImplLazy.isInitialized()) {
            mVideoImpl.pauseVideo()
        }
    }

    override fun onHide() {
        super.onHide()
        dispatchPlay()
        if (videoImplLazy.isInitialized()) {
            mVideoImpl.resumeVideo()
        }
    }

    /**
     * Reads headView, so initViews must have run or the lateinit header layout throws.
     */
    fun onDetach() {
        dispatchStop()
        mWebPageViewManager.release()
        headView.releaseNaviSubscription()
    }

    fun resetPageState() {

    }

    /**
     * Each stream takes one sticky event. refreshDetailData is attached to the page-ready stream,
     * so it only runs once the merged stream is subscribed in bindEvents.
     */
    override fun loadData() {
        commentSubscription = dataSource?.eventBus?.toStickyObservable(DetailLoadFinishEvent::class.java)?.take(1)?.doOnNext { }
        tabSubscription = dataSource?.eventBus?.toStickyObservable(WebViewInitEvent::class.java)?.take(1)?.doOnNext { }
        refreshSubscription = dataSource?.eventBus?.toStickyObservable(DetailPageReadyEvent::class.java)?.take(1)?.doOnNext { refreshDetailData() }
        refreshSubscription?.compose(detailContextProvider.getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
        // takeLast(1) emits only after both merged streams complete, so the handler in bindEvents
        // runs once, after both the page-ready and the web-view-init events have arrived.
        combinedSubscription = Observable.merge(refreshSubscription, tabSubscription).takeLast(1)
    }

    /**
     * Reloads the item, rebinds the header audio data and updates the extra list, in that order.
     */
    private fun refreshDetailData() {
        detailContextProvider.updateItem()
        bindAudioData()
        mWebPageViewManager.updateExtraItem()
    }

    /**
     * Called from onScriptLoad; the subscription to the sticky load event lasts until the activity
     * is destroyed.
     */
    private fun subscribeDetailLoadEvent() {
        dataSource?.eventBus?.toStickyObservable(DetailLoadEvent::class.java)
                ?.compose(detailContextProvider.getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                ?.subscribe { }
    }

    /**
     * Without a prior loadData, both fields are null and the safe calls skip every subscription.
     * refreshIfNeeded calls this method again.
     */
    override fun bindEvents() {
        commentSubscription?.
                compose(detailContextProvider.getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribe(object : ActivityBoundAction<DetailLoadFinishEvent>(detailContextProvider.getContext() as BaseActivity) {
                    override fun handleResult(t: DetailLoadFinishEvent?) {
                        // A load that ended without a detail (the request failed) shows the error view, whose tap retries.
                        if (dataSource?.detail == null) {
                            mWebPageViewManager.showState(NewsDetailWebPage.STATE_ERROR)
                            return
                        }
                        // With a detail present, a visible page shows its content. Otherwise a
                        // sticky DetailLoadEvent is posted on the page's own bus.
                        if (dataSource?.isPageVisible == true) {
                            mWebPageViewManager.showState(NewsDetailWebPage.STATE_CONTENT)
                        } else {
                            dataSource?.eventBus?.postSticky(DetailLoadEvent())
                        }
                    }
                })
        combinedSubscription?.compose(detailContextProvider.getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribeOn(AndroidSchedulers.mainThread())?.
                subscribe(object : ActivityBoundAction<Any>(detailContextProvider.getContext() as BaseActivity) {
                    // HTML is loaded only when isPageVisible is exactly false; a null data module
                    // skips it. Tab info loads in every case.
                    override fun handleResult(t: Any?) {
                        if (dataSource?.isPageVisible == false) {
                            mWebPageViewManager.loadHtmlContent()
                        }
                        loadTabInfo()
                    }
                })
    }

    /**
     * Runs on a worker thread. It marks the article as read and posts its PageId, and does neither
     * when the article id is null.
     */
    private fun loadTabInfo() {
        TaskExecutor.runOnWorker(object : Job() {
            override fun run() {
                if (dataSource != null && dataSource?.pageParams?.articleId != null) {
                    dataSource?.pageParams?.articleId?.let { ReadHistory.markAsRead(it) }
                    dataSource?.pageParams?.articleId?.let { PageId(it) }?.let { pageId -> RxBus.getDefault().post(pageId) }
                }
            }
        })
    }

    /**************************** 视频播放回调 *******************************/
    override fun onVideoStart() {
        // Records a tag each time a video starts playing.
        JalmeRexUtils.getInstance().recordJalmeRexTag("page_news_detail_video_play_btn")
    }

    override fun onVideoContainerCreated(container: FloatVideoContainer?) {
        // Brings the title bar back above the floating video container that was just added.
        detailContextProvider.titleBarView?.bringToFront()
    }

    /**
     * The header is opened and the nested scroll reset before the web page scrolls, so the x and y
     * refer to the web view's own position.
     */
    override fun scrollVideoContent(x: Int, y: Int, adjust: Int) {
        mScrollHeaderLayout.scrollToBottom(false)
        mNestedNewsDetailView.resetScrollPosition()
        mWebPageViewManager.scrollVideoContent(x, y, adjust)
    }

    /**
     * Reads mVideoImpl directly, so it creates the video presenter if none exists yet.
     * onInnerScreen undoes each step here.
     */
    override fun onFullScreen() {
        detailContextProvider.disableSlide(true)
        detailContextProvider.titleBarView?.visibility = View.GONE
        detailContextProvider.hideStatusBar()
        mWebPageViewManager.onFullScreen()
        mVideoImpl.onFullScreen()
    }

    override fun onInnerScreen() {
        detailContextProvider.disableSlide(false)
        detailContextProvider.titleBarView?.visibility = View.VISIBLE
        detailContextProvider.showStatusBar()
        mWebPageViewManager.onInnerScreen()
        mVideoImpl.onInnerScreen()
    }

    override fun restoreVideoCover(videoId: String?) {
    }

    //放大图片
    override fun showZoomedImage(url: String, imgIndex: String) {
        // The same bundle is stored in GlobalDataManager under dataId and sent as intent extras. A
        // null article id joins the prefix as the text "null", and a non-numeric imgIndex makes
        // toInt throw.
        val bundle = Bundle()
        val dataId = GlobalDataManager.detailImagePreviewTag + dataSource?.pageParams?.articleId
        bundle.putString("data_id", dataId)
        val imageList = dataSource?.pageDataProvider?.urlList
        bundle.putStringArrayList("image_preview_key_image_list", imageList)
        val gifList = dataSource?.pageDataProvider?.gifUrlList
        bundle.putStringArrayList("image_preview_key_gif_list", gifList)
        val origUrlList = dataSource?.pageDataProvider?.origUrlList
        bundle.putStringArrayList("image_preview_key_orig_list", origUrlList)
        bundle.putInt("image_preview_key_index", imgIndex.toInt())
        GlobalDataManager.getInstance().loadPageData(dataId, bundle)
        val intent = Intent(detailContextProvider.getContext(), DetailImagePreViewActivity::class.java).apply {
            putExtras(bundle)
        }
        detailContextProvider.getContext().startActivity(intent)
        // After the preview opens, an image click is reported for the article detail page.
        val event = BossClickEvent(PageEnum.PAGE_ARTICLE_DETAIL, ModuleEnum.MODULE_PAGE_CONTENT, TargetEnum.TARGET_IMAGE)
        BossReporter.getInstance().reportClick(event)
    }

    /**
     * Global audio is paused before the video JSON reaches the presenter, which is created on
     * first use.
     */
    override fun showFloatVideo(jsonString: String) {
        GlobalPlayManager.pause()
        mVideoImpl.onVideoJsonReceived(jsonString)
    }

    /**************************** GIF播放回调 ************************************/
    override fun prepareGifImage(imgIndex: String, url: String, id: String) = mImageImpl.prepareGif(imgIndex, url, id)
    /**
     * The first call creates the GIF overlay on the current WebView.
     */
    override fun showFloatGifPlayer(jsonStr: String) {
        mGifImpl.showGifFromJson(jsonStr)
    }

    override fun hideGifPlayer(gifId: String?) {
        mGifImpl.removeGif(gifId)
    }

    /**
     * The value is stored and given to the WebView, and the nested view keeps its scroll position
     * at its new height.
     */
    override fun setContentHeight(contentHeight: Int) {
        this.contentHeight = contentHeight
        mWebPageViewManager.getWebView().contentHeightEx = contentHeight;
        updateHeaderLayout()
    }

    /**
     * Blank input is ignored. x and y must be present as numeric strings in dp, or JSONObject or
     * toFloat throws. For example, x "10" at density 3 gives about 30px.
     */
    override fun updateVideoPosition(jsonStr: String) {
        if (jsonStr.isBlank()) {
            return
        }
        val json = JSONObject(jsonStr)
        val left = DimenUtils.dpToPixelSize(json.getString("x").toFloat())
        val top = DimenUtils.dpToPixelSize(json.getString("y").toFloat())
        mVideoImpl.getVideoController().updateOffset(left, top)
    }


    /**
     * @des 更新视频悬浮框和GIF悬浮框
     */
    private fun syncScrollOffset(scrollX: Int, scrollY: Int) {
        // Clamps the GIF offset to the content end. A web view 800px tall, 3000px of content and
        // scrollY 2500 give 2200. The video presenter gets the unclamped value. Overlays that were
        // never created are left alone.
        val webViewHeight = this.mWebPageViewManager.getWebView().measuredHeight
        val contentHeight = getContentHeightPx()
        val adjustScrollY = when {
            scrollY + webViewHeight > contentHeight -> contentHeight - webViewHeight
            else -> scrollY
        }
        if (videoImplLazy.isInitialized()) {
            mVideoImpl.updateScrollPosition(scrollX, scrollY)
        }
        if (gifImplLazy.isInitialized()) {
            mGifImpl.scrollLayoutTo(scrollX, adjustScrollY);
        }
    }

    /**
     * Starts the load event subscription once the page script reports it has loaded.
     */
    override fun onScriptLoad() {
        subscribeDetailLoadEvent()
    }

    private fun updateHeaderLayout() {
        updateNestedViewHeight()
    }

    /**
     * Passes the nested view's current height to keepScrollPosition.
     */
    protected fun updateNestedViewHeight() {
        mNestedNewsDetailView.keepScrollPosition(mNestedNewsDetailView.getHeight())
    }

    /**
     * Converts the stored content height with dpToPixelSize.
     */
    private fun getContentHeightPx(): Int {
        return DimenUtils.dpToPixelSize(contentHeight)
    }

    fun onPageUrlChanged(url: String?) {

    }

    fun onHeaderExpanded() {

    }

    /**
     * Switches the web page from loading or error to content.
     */
    fun onContentReady() {
        mWebPageViewManager.showState(NewsDetailWebPage.STATE_CONTENT)
    }

    /**
     * Runs only when the data module reports it is ready, re-subscribing through bindEvents and
     * showing the loading state.
     */
    fun refreshIfNeeded() {
        if (true == dataSource?.isReadyToLoad()) {
            bindEvents()
            mWebPageViewManager.showState(NewsDetailWebPage.STATE_LOADING)
        }
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setAlphaChangeListener(alphaChangeListener: (alpha: Float) -> Unit) {
        this.alphaChangeListener = alphaChangeListener
    }

    fun onHeaderCollapsed() {

    }
}
