/*
 * Shows one article's detail page. The static launch helper packs the item and options into a
 * Bundle, registers any playlist and asks GlobalDataManager to pre-load page data before starting
 * the activity. onCreate reuses a data module from GlobalDataManager or creates one, then builds a
 * DetailContentManager around it, wires the title bar and comment button, and attaches a mini
 * player view to the bottom container. Content loading starts either on the root layout's first
 * draw or from a posted Runnable, depending on the shared drawListenerEnabled flag, which
 * onDestroy resets to true. Once a FloatVideoContainer is reported, dispatchTouchEvent splits each
 * gesture between the page and the video player.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.BaseDataModule.DataManagerFactory
import com.tencent.dreamreader.components.BaseDataModule.GlobalDataManager
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.BossDurationEvent
import com.tencent.dreamreader.components.DetailPages.NavActivity
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailParams
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.NewsDetailDataModule
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.DetailContentManager
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video.FloatVideoContainer
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video.VideoPlayerListener
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.home.report.DetailReporter
import com.tencent.dreamreader.components.miniplayer.MiniPlayerAttacher
import com.tencent.dreamreader.components.miniplayer.matcher.ArticleMatcher
import com.tencent.dreamreader.components.view.DrawObservable.DrawListener
import com.tencent.dreamreader.components.view.DrawObservable.DrawObservableRelativeLayout
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.DebugUtils
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent
import kotlinx.android.synthetic.main.bx.*

/**
 * DetailActivity
 * 详情页
 */
class DetailActivity : NavActivity(), VideoPlayerListener, DetailView {
    /**
     * 是否由quitActivity发起退出，此时直接使用传入的转场动画
     */
    private var exiting = false

    internal var handling = false//标识正在处理事件
    // System touch slop in pixels, read from the application context when the activity is
    // constructed. dispatchTouchEvent compares the total finger travel against it before treating
    // a gesture as a drag.
    protected var touchSlop=ViewConfiguration.get(Application.getInstance()).scaledTouchSlop
    companion object {
        private val TAG = "DetailActivity"
        /**
         * 是否启用[DrawListener] 事件驱动详情内容加载 <br></br>
         *
         * 默认为true
         */
        @JvmField
        var drawListenerEnabled = true

        /**
         * 打开详情页
         *
         * @param context 上下文
         * @param from 从哪个入口打开详情页
         * @param playlist 在哪个音乐播放单里面
         * @param overrideAnimator 覆盖默认的转场动画
         * @param flags [Intent.addFlags]
         */
        fun launch(item: Item, context: Context, channelId: String, from: String, playlist: VoicePlaylist<*>?,
                   overrideAnimator: Boolean = false, jumpToComment: Boolean = false, vararg flags: Int) {
            // Only the playlist's album string travels in the intent, as the provider id. With no
            // playlist the id is an empty string.
            playlist?.let { GlobalVoiceSourceManager.getInstanceHolder().registerProvider(it) }
            val providerId: String = playlist?.album ?: ""
            val bundle = buildArguments(item, channelId, from, providerId, jumpToComment, overrideAnimator)
            val intent = Intent().apply {
                setClass(context, DetailActivity::class.java)
                putExtras(bundle)
                // Each vararg flag is added in turn. Starting from a context that is not an
                // Activity needs FLAG_ACTIVITY_NEW_TASK among them.
                flags.forEach { addFlags(it) }
            }
            context.startActivity(intent)
        }

        /**
         * The keys written here are read back by onCreate, initDetailDataManager,
         * initDetailContentManager and overridePendingTransition. key_start_time records the
         * launch moment in epoch milliseconds.
         */
        private fun buildArguments(item: Item,
                                   channelId: String?,
                                   from: String?,
                                   providerId: String?,
                                   jumpToComment: Boolean,
                                   overrideAnimator: Boolean): Bundle {
            val bundle = Bundle().apply {
                putParcelable("key_item", item)
                putString("key_item_id", item.article_id)
                putString("key_channel_id", channelId)
                putLong("key_start_time", System.currentTimeMillis())
                putString("key_schema_from", from)
                putBoolean("key_override_default_animator", overrideAnimator)
                putBoolean("key_is_jump_to_comment", jumpToComment)
                putString("key_outer_provider_id", providerId)
            }
            // The finished bundle goes to GlobalDataManager before the activity starts.
            // initDetailDataManager later asks GlobalDataManager to remove a manager stored under
            // the same article id and reuses any that comes back.
            GlobalDataManager.getInstance().loadPageData(item.article_id, bundle)
            return bundle
        }

    }

    // Created on first use. The no-argument Handler binds to the looper of the creating thread,
    // which is the main thread here, because initView makes the first use.
    val mHandler: Handler by lazy { Handler() }

    /**
     * 详情页管理器
     */
    private var detailManager: NewsDetailDataModule? = null
        private set

    /**
     * 提供对View层面的管理
     */
    var mDetailContentManger: DetailContentManager? = null

    //当前详情页中的浮动视频容器
    private var floatVideoContainer: FloatVideoContainer? = null
    // Copy of the last ACTION_DOWN. A vertical drag over a playing video replays it to the page as
    // a fresh down event.
    private var downEvent: MotionEvent? = null
    private var downX = 0f
    private var downY = 0f
    // startX/startY are the origin for measuring drag distance. lastX/lastY track the previous
    // move position.
    private var startX = 0f
    private var startY = 0f
    private var lastX = 0f
    private var lastY = 0f
    // Set once finger travel passes the slop or a video drag begins. While it is set, a release is
    // not treated as a tap on the player. Both flags are cleared on UP/CANCEL.
    private var horizontalDragging = false
    private var videoDragging = false

    // Reused for every touch event. It holds the container's global visible rect so that event
    // copies can be shifted into container coordinates.
    private val videoRect = Rect()//视频位置

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.bx)
        val bundle = intent.extras
        // Without extras no data manager is created. hasDataManager() then stays false, and
        // onPause, onResume and onDestroy skip their work.
        if (bundle == null) {
            quitActivity()
            return
        }
        // Must run before initDetailContentManager, because that constructor receives
        // detailManager.
        initDetailDataManager(bundle)
        initDetailContentManager(bundle.getString("key_outer_provider_id"))
        //初始化View
        initView()
        DetailReporter.getInstance().reportDetailPage(detailManager?.pageParams)

        //处理播放器相关
        mDetailContentManger?.callback = (MiniPlayerAttacher.instance
                .attach(this, ArticleMatcher(
                        detailManager?.pageParams?.item?.article_id
                                ?: "")))

        // The mini player attaches with an ArticleMatcher for this article id, or an empty id if
        // the id is unknown. Its view, if any, is inserted at index 0 of bottomContainer, so it is
        // drawn beneath the container's other children.
        mDetailContentManger?.let {
            it.callback?.playerView?.let { playerView ->
                bottomContainer.addView(playerView, 0)
            }
        }

        mDetailContentManger?.let {
            it.callback?.playerView?.show()
        }
    }

    private fun initDetailContentManager(providerId: String?) {
        // The jump-to-comment flag defaults to false when the extras or the key are missing.
        mDetailContentManger = DetailContentManager(
                this,
                detailManager,
                providerId ?: "",
                intent.extras?.getBoolean("key_is_jump_to_comment", false) ?: false
        )
    }

    fun getDetailManager(): NewsDetailDataModule? {
        return detailManager
    }

    /**
     * 初始化详情页管理器，有几下几种情况：
     *
     *  1.全新的详情页，需要下载数据
     *  2.有预加载的管理器，直接使用预加载管理器
     */
    private fun initDetailDataManager(bundle: Bundle) {
        // If removeDataManager returns a manager, it is reused as-is. Otherwise the factory
        // creates one and getData(bundle) starts loading. If the factory returns null,
        // detailManager stays null and every later hasDataManager() check fails.
        val itemId = bundle.getString("key_item_id")
        val removedManager = GlobalDataManager.getInstance().removeDataManager(itemId)
        if (removedManager == null) {
            detailManager = DataManagerFactory.instance.createNewsDetailManager(itemId)?.apply {
                getData(bundle)
            }
        } else {
            detailManager = removedManager as NewsDetailDataModule
        }
    }

    private fun hasDataManager(): Boolean = detailManager != null

    /**
     * 显示分享对话框
     */
    private fun showShareDialog(openRecord: Boolean) {
        // The title bar's share button passes true and opens the dialog with openWithRecord(). The
        // comment button's callback passes false and uses a plain show().
        ShareBuilder.FACTORY.create(this)
                .setNewsDetail(detailManager?.detail)
                .setItem(detailManager?.pageParams?.item)
                .setFromPage("detail")
                .setShowChannel(detailManager?.pageParams?.channelId)
                .build().apply {
                    if (openRecord) {
                        openWithRecord()
                    } else {
                        show()
                    }
                }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // 设置顶部栏的参数
        mDetailTitleBar.setHasRightIcon(true, R.drawable.k0)

        // Leaving through quitActivity sets exiting, so the closing transition keeps the caller's
        // animations.
        mDetailTitleBar.setLeftBtnClickListener(View.OnClickListener { quitActivity() })
        mDetailTitleBar.setRightBtnClickListener(View.OnClickListener { showShareDialog(true) })

        // 设置作者头像与关注功能
        mDetailContentManger?.setAlphaChangeListener(mDetailTitleBar.getTileCpView())

        //是否启用drawListener事件驱动
        if (drawListenerEnabled) {
            // 等到视图绘制完成之后，再绘制详情页内容
            mDetailRoot.setDrawListener(object : DrawListener {
                // start() is posted on the first draw. Posting runs it after the current draw
                // pass instead of inside it.
                override fun onFirstDraw(v: View) {
                    mHandler.post { mDetailContentManger?.start() }
                }

                override fun onSubsequentDraw(v: View) {
                }
            })
        } else {
            // Even without the draw listener, start() is posted, so it runs after onCreate returns
            // rather than inside it.
            mHandler.post { mDetailContentManger?.start() }
        }
        updateItem()

        //如果是debug模式，显示debug信息
        if (DebugUtils.isDebug()) {
            // Visibility is written only when it differs from the wanted value.
            debugInfo.run {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
            // In debug builds the label shows the entry source and the channel id from pageParams.
            debugInfo.text = StringBuilder()
                    .append("来源:${detailManager?.pageParams?.schemaFrom}")
                    .append(", Channel:${detailManager?.pageParams?.channelId}").toString()
        } else {
            debugInfo.run {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
        }

    }

    override fun updateItem() {
        // 设置评论数据
        detailCommentButton.setData(detailManager?.pageParams?.item, { showShareDialog(false) })
        detailManager?.let {
            it.pageParams?.item?.let { item -> mDetailTitleBar.getTileCpView().setData(item) }
        }
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // 是否处于退出状态
        if (exiting) {
            super.overridePendingTransition(enterAnim, exitAnim)
            return
        }
        // 是否需要覆盖默认的转场动画
        val overrideAnimator = intent.extras?.getBoolean("key_override_default_animator", false)
                ?: false
        super.overridePendingTransition(if (overrideAnimator) R.anim.v else enterAnim, if (overrideAnimator) R.anim.w else exitAnim)
    }

    override fun onPause() {
        super.onPause()
        if (!hasDataManager()) {
            return
        }
        mDetailContentManger?.onShow()
    }

    override fun onResume() {
        super.onResume()
        if (!hasDataManager()) {
            return
        }
        mDetailContentManger?.onHide()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 检查hasKeyDown，只处理在本页按下的按键
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // hasKeyDown comes from the base class. The content manager gets the key-up first, and a
        // true result consumes it before the default handling runs.
        if (hasKeyDown && mDetailContentManger?.onKeyEvent(keyCode, event) == true) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun quitActivity() {
        // Set before calling super, so any overridePendingTransition call made during the quit
        // passes its animations straight through.
        exiting = true
        super.quitActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!hasDataManager()) {
            return
        }

        // The data module is cleared with clear2 before the content manager detaches.
        detailManager?.clear2()

        mDetailContentManger?.onDetach()
        // drawListenerEnabled lives in the companion object and is shared by all instances. A
        // false setting therefore lasts only until a detail page holding a data manager is
        // destroyed.
        drawListenerEnabled = true
    }

    override fun getContext(): Context {
        return this
    }

    override fun getLifecycleProvider(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun getRootView(): DrawObservableRelativeLayout {
        return mDetailRoot
    }

    /**
     * 重载getDurationEvent
     */
    override fun getDurationEvent(): BossDurationEvent {
        // The exposure time is the inherited mTimeLong as a string. The event is tagged with the
        // article id so it can be tied to this page.
        val durationEvent = BossDurationEvent(PageEnum.PAGE_ARTICLE_DETAIL,
                detailManager?.pageParams?.channelId,
                BossDurationEvent.TypeEnum.TYPE_EXPOSURE_TIME,
                mTimeLong.toString(), "")
        durationEvent.tag = detailManager?.pageParams?.articleId
        return durationEvent
    }

    override fun getFromPage(): String {
        return detailManager?.pageParams?.let {
            (it as DetailParams?)?.let {
                val channelId = it.channelId
                if (!channelId.isNullOrBlank()) {
                    return channelId
                }
            }
        }.let { "" }
    }

    override val titleBarView: ViewGroup?
        get() = titleLayout

    override fun showStatusBar() {
        // Each method clears the opposing flag before setting its own, so FLAG_FULLSCREEN and
        // FLAG_FORCE_NOT_FULLSCREEN are not left set together.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    override fun hideStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val isLand = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Until onVideoContainerCreated supplies a container, or when the event is null, touches
        // follow the normal dispatch path.
        if (floatVideoContainer == null || ev == null) return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // In portrait, lifting or cancelling re-enables the slide that a horizontal video
                // drag disabled.
                if (!isLand) disableSlide(false)
                if (floatVideoContainer != null) {
                    // A copy is shifted into container coordinates. Example: with the container at
                    // left 0, top 300, a touch at (100, 450) becomes (100, 150).
                    val event = MotionEvent.obtain(ev)
                    floatVideoContainer?.getGlobalVisibleRect(videoRect)
                    event.offsetLocation(-videoRect.left.toFloat(), -videoRect.top.toFloat())
                    floatVideoContainer?.setTouchDisabled(false)
                    // Only a release that was not a drag and lands on the player reaches the
                    // container. If the container does not consume it but the point lies inside
                    // the player, the player view is refreshed.
                    if (!horizontalDragging && floatVideoContainer?.isPlayerTouched(event) == true) {
                        if (floatVideoContainer?.dispatchTouchEvent(event) == true) {
                            return true
                        }
                        if (floatVideoContainer?.isEventInPlayer(event) == true) {
                            floatVideoContainer?.playerManager?.refreshView()
                        }
                    }
                    // During ad or loading playback, a release on the player that was not a video
                    // drag goes only to the container, which ends the horizontal gesture there.
                    if (shouldHandleVideoHorizontal(event) && !videoDragging) {
                        videoDragging = false
                        horizontalDragging = false
                        return floatVideoContainer?.dispatchTouchEvent(event) ?: false
                    }
                }
                // Both drag flags are reset so the next gesture starts clean.
                videoDragging = false
                horizontalDragging = false
            }

            MotionEvent.ACTION_DOWN -> {
                // The down point becomes the origin for all distance checks in this gesture.
                downX = ev.x
                downY = ev.y
                startX = ev.x
                startY = ev.y
                lastX = ev.x
                lastY = ev.y

                downEvent = MotionEvent.obtain(ev)
                if (floatVideoContainer != null) {
                    if (floatVideoContainer?.playerManager != null) {
                        // When playerManager.viewState equals 3002, fullscreen is enabled and the
                        // down event goes straight to normal dispatch. Any other state disables
                        // fullscreen and falls through.
                        if (floatVideoContainer?.playerManager?.viewState == 3002) {
                            floatVideoContainer?.playerManager?.setFullscreenEnabled(true)
                            return super.dispatchTouchEvent(ev)
                        } else {
                            floatVideoContainer?.playerManager?.setFullscreenEnabled(false)
                        }
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                var event: MotionEvent
                val lastPointY = lastY
                val lastPointX = lastX
                lastX = ev.x
                lastY = ev.y
                // Distances are measured from the down point, not from the previous move. Example:
                // down at (100,200) and move to (130,205) gives offsetX 30 and offsetY 5, so with
                // a slop of 24 the horizontal branch is taken.
                val offsetX = Math.abs(ev.x - startX)
                val offsetY = Math.abs(ev.y - startY)

                if (floatVideoContainer != null) {
                    event = MotionEvent.obtain(ev)
                    floatVideoContainer?.getGlobalVisibleRect(videoRect)
                    event.offsetLocation(-videoRect.left.toFloat(), -videoRect.top.toFloat())
                    if (shouldHandleVideoHorizontal(event)) {
                        // A mainly vertical drag past the slop while viewState is 3001 replays the
                        // stored down event to the page at the current finger position. It also
                        // sets both flags and blocks the container's touches, so the page scrolls
                        // from here on.
                        if (offsetY > offsetX && offsetY > touchSlop && !horizontalDragging) {
                            if (floatVideoContainer?.playerManager?.viewState == 3001) {
                                downEvent?.let {
                                    it.action = MotionEvent.ACTION_DOWN
                                    it.setLocation(ev.x, ev.y)
                                    horizontalDragging = true
                                    videoDragging = true
                                    floatVideoContainer?.setTouchDisabled(true)
                                    super.dispatchTouchEvent(it)
                                }
                            }
                        }

                        // A mainly horizontal drag past the slop, when no video drag is under way,
                        // disables the slide and re-enables the container's touches. The move then
                        // goes only to the container, whose result is returned.
                        if (offsetX > offsetY && offsetX > touchSlop && !videoDragging) {
                            horizontalDragging = true
                            disableSlide(true)
                            floatVideoContainer?.setTouchDisabled(false)
                            return floatVideoContainer?.dispatchTouchEvent(event) ?: false
                        }
                    }
                }
                // Any travel past the slop marks the gesture as a drag, so a later release is not
                // taken as a tap on the player.
                if (offsetX > touchSlop || offsetY > touchSlop) {
                    horizontalDragging = true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun shouldHandleVideoHorizontal(event: MotionEvent): Boolean {
        // True only when the container exists, playerManager.isAdOrLoading() returns true, and the
        // event, already in container coordinates, hits the player.
        return (floatVideoContainer != null && floatVideoContainer?.playerManager?.isAdOrLoading() == true && floatVideoContainer?.isPlayerTouched(event) == true)
    }

    override fun onFullScreen() {
        mDetailContentManger?.onFullScreen()
    }

    override fun onInnerScreen() {
        mDetailContentManger?.onInnerScreen()
    }

    override fun scrollVideoContent(position: Int, offset: Int, duration: Int) {
        mDetailContentManger?.scrollVideoContent(position, offset, duration)
    }

    fun hideVideoCover(imgSource: String?) {
        mDetailContentManger?.onPageUrlChanged(imgSource)
    }

    override fun restoreVideoCover(imgSource: String?) {
        mDetailContentManger?.restoreVideoCover(imgSource)
    }

    override fun onVideoStart() {
        mDetailContentManger?.onVideoStart()
    }

    override fun onVideoContainerCreated(container: FloatVideoContainer?) {
        // Storing the container turns on the touch handling in dispatchTouchEvent. A null
        // container turns it back off.
        floatVideoContainer = container
        mDetailContentManger?.onVideoContainerCreated(container)
    }

    fun scrollToTop() {
        // Collapses the header through the content manager.
        mDetailContentManger?.collapseHeader()
    }
}
