/*
 * Plays a video embedded in a news detail web page inside a native floating container laid over
 * the DetailWebView. The page's JSON arrives through onVideoJsonReceived. It is posted through
 * Application, parsed into a VideoInfo plus a dp rectangle, and handed to WebVideoController,
 * which binds the lazily created container on the first playback. Two RxBus subscriptions, bound
 * until activity DESTROY and observed on the main thread, move the container between layouts and
 * stop the player. The host forwards scroll, back key and pause/resume calls, with pauseVideo
 * saving state that resumeVideo restores.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.NewsDetailDataModule
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailView
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.DetailContentManager
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.DetailWebLayout
import com.tencent.dreamreader.components.webview.DetailWebView
import com.tencent.dreamreader.pojo.VideoInfo
import com.tencent.dreamreader.player.PlaySource
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils
import com.tencent.renews.network.util.NetworkUtils2
import com.trello.rxlifecycle.android.ActivityEvent
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers

class WebVideoPresenter(private val contextProvider: DetailView, private val contentManager: DetailContentManager,
                        private val dataManager: NewsDetailDataModule):VideoPlayerListener {

    private var contentHeight: Int = 0
    private val context: Context = contextProvider.getContext()
    private val dataModel = dataManager.detail
    /**
     * Vid of the last started video. It is assigned only after the whole setup succeeds, so a
     * failed attempt with the same vid is tried again next time.
     */
    private var currentVid: String = ""
    /**
     * Its paramMap maps image scheme ids to cached image URLs and is used to swap the cover at
     * 130.
     */
    private val imageCache = dataManager.pageDataProvider

    private val mWebView: DetailWebView by lazy {
        contentManager.mWebPageViewManager.getWebView()
    }

    private val mNewsDetailVideoController: WebVideoController by lazy {
        WebVideoController()
    }

    /**
     * The host context must implement VideoPlayerListener. Otherwise this cast throws on first use
     * inside playVideo's try, and playback is skipped.
     */
    private val mIVideoActionCallback: VideoPlayerListener by lazy {
        contextProvider.getContext() as VideoPlayerListener
    }

    /**
     * Created on first use and reused for every later video. Its current parent decides what
     * attachContainer does.
     */
    private val mFloatContent by lazy {
        SlideFloatVideoContainer(contextProvider.getContext(), 2)
    }

    init {
        subscribePlayerEvents()
        subscribeVideoModeEvents()

    }


    private fun subscribeVideoModeEvents() {
        RxBus.getDefault().toObservable(VideoModeSwitchEvent::class.java)
                .compose(contextProvider.getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // true moves the container into the full-screen layout; false returns it to
                    // the content container.
                    attachContainer(it.isFullScreen)
                }
    }

    fun getVideoController(): WebVideoController {
        return mNewsDetailVideoController
    }

    private fun subscribePlayerEvents() {
        RxBus.getDefault().toObservable(PlaySource::class.java)
                .compose(contextProvider.getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only PlaySource indexes 2 and 3 stop the web video; every other index is
                    // ignored.
                    when (it.index) {
                        2, 3 -> {
                            getVideoController().stopPlayer()
                        }

                        else -> {
                        }
                    }
                }
    }

    /**
     * When offline it only posts a tip toast and returns. Otherwise parsing and view work run in
     * the block posted to Application, not on the caller's thread.
     */
    fun onVideoJsonReceived(jsonString: String) {
        if (mWebView == null) {
            return
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            Application.getInstance().post {
                TipsToast.getInstance().showTipsCompat(contextProvider.getContext().getString(R.string.di))
            }

            return
        }
        Application.getInstance().post {
            playVideo(jsonString)
        }
    }

    private fun playVideo(jsonString: String) {
        try {
            val info = VideoInfo()
            val json = JSONObject(jsonString)
            // These reads only check that the keys exist. A missing key throws JSONException,
            // which is caught below, and nothing plays.
            json.getString("videoKey")
            json.getString("currVType")
            json.getString("currVUrl")
            val vid: String = json.getString("currVid")

            // A new vid, or the same vid that is neither playing nor completed (for example paused
            // or errored), goes on to a fresh start.
            if (currentVid == vid && (mNewsDetailVideoController.isPlaybackCompleted() || mNewsDetailVideoController.isPlaying())) {
                //同一个视频而且已经播放完，不用再播。同一个视频还在播，不用再播。
                return;
            }
            var vImg: String? = json.getString("currVImg")

            json.getString("currCid")

            // If the cover URL has a get_image_scheme_id and pageDataProvider holds a non-empty
            // URL for it, that cached URL is used; otherwise the page's URL stays.
            val schemeId = Uri.parse(vImg).getQueryParameter("get_image_scheme_id")
            if (!TextUtils.isEmpty(schemeId)) {
                val cachedImgUrl = imageCache.paramMap.get(schemeId)
                if (!TextUtils.isEmpty(cachedImgUrl)) {
                    vImg = cachedImgUrl
                }
            }

            val x: String = json.getString("x")
            val y: String = json.getString("y")
            val w: String = json.getString("w")
            val h: String = json.getString("h")
            // The page sends dp values as strings; a non-numeric one throws NumberFormatException
            // and aborts playback. Only y gets the header offset.
            val px4VideoX = DimenUtils.dpToPixelSize(x.toFloat())
            val px4VideoY = DimenUtils.dpToPixelSize(y.toFloat()) + DetailWebLayout.bottomMargin
            val px4VideoW = DimenUtils.dpToPixelSize(w.toFloat())
            val px4VideoH = DimenUtils.dpToPixelSize(h.toFloat())
            contentHeight = mWebView.contentHeight

            info.vid = vid
            info.img = vImg
            // Done on first playback only. The container is placed in the content area and bound
            // to the controller at the WebView's size, the host is notified, and the title-bar
            // offset is set. Later videos reuse this setup.
            if (mFloatContent.parent == null) {
                attachContainer(false)
                mNewsDetailVideoController.attachContainer(mFloatContent, mWebView.width, mWebView.height,
                        mIVideoActionCallback, contextProvider, dataManager.pageParams)
                mIVideoActionCallback.onVideoContainerCreated(mFloatContent)
                mFloatContent.setTitleBarOffset(contentManager.defaultHeight)
            }
            // info.vid fills two parameters. pid and ext_broadcast are never set here, so they
            // keep whatever VideoInfo() starts with.
            mNewsDetailVideoController.startVideo(info,
                    info.vid,
                    info.vid,
                    info.pid,
                    6001,
                    "",
                    info.ext_broadcast,
                    info.img,
                    false,
                    false
            )
            mNewsDetailVideoController.startPlayback(0L)
            // Positioning runs after playback starts. scrollY is reduced by the header height:
            // with scrollY 500 and defaultHeight 120, the controller receives 380.
            mNewsDetailVideoController.updatePositionAndSize(px4VideoX.toFloat(), px4VideoY.toFloat(), px4VideoW.toFloat(), px4VideoH.toFloat(), mWebView.scrollX, mWebView.scrollY - contentManager.defaultHeight, ScreenUtils.isTablet(context))
            currentVid = vid
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * A non-full-screen request does nothing while the parent is any FrameLayout. Any other
     * request detaches the container and re-adds it at MATCH_PARENT to mDetailMovingLayout or
     * contentContainer. Full-screen requests re-attach even when the container is already in full
     * screen.
     */
    private fun attachContainer(fullScreen: Boolean) {
        if (!fullScreen && mFloatContent.parent is FrameLayout) {
            return
        }
        if (mFloatContent.parent != null) {
            val parent = mFloatContent.parent as ViewGroup
            parent.removeView(mFloatContent)
        }
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        if (fullScreen) {
            contextProvider.getRootView().findViewById<RelativeLayout>(ResourceIds.id.mDetailMovingLayout).addView(mFloatContent, params)
        } else {
            contentManager.contentContainer.addView(mFloatContent, params)
        }
    }

    /**
     * These listener callbacks are deliberately empty here. The controller is given the host
     * context as its listener, not this presenter.
     */
    override fun onVideoContainerCreated(container: FloatVideoContainer) {

    }

    override fun scrollVideoContent(x: Int, y: Int, h: Int) {
    }

    override fun onVideoStart() {
    }

    /**
     * Keeps the floating video aligned with the web content while the page scrolls.
     */
    fun updateScrollPosition(scrollX: Int, visibleY: Int) {
        mNewsDetailVideoController.setViewOffset(scrollX, visibleY)
    }

    /**
     * Posted through Application. Entering full screen shows the player controls, and
     * onInnerScreen hides them again.
     */
    override fun onFullScreen() {
        Application.getInstance().post {
            if (mNewsDetailVideoController != null) {
                mNewsDetailVideoController.showController()
            }
        }
    }

    override fun onInnerScreen() {
        Application.getInstance().post {
            if (mNewsDetailVideoController != null) {
                mNewsDetailVideoController.hideController()
            }
        }
    }

    override fun restoreVideoCover(cover: String?) {
    }

    /**
     * Returns true only when the back key was consumed to leave the player's 3002 state. Any other
     * key, or back in any other state, returns false so the caller handles it.
     */
    fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when getViewState reports 3002; the view state is then set to
            // 3001 instead of leaving the page.
            if (mNewsDetailVideoController.getPlayerManager()?.getViewState() == 3002) {
                //如果是全屏播放下 先退出全屏播放
                mNewsDetailVideoController.getPlayerManager()?.setViewState(3001)
                return true
            }
        }
        return false
    }

    fun pauseVideo() {
        // Call resumeVideo later to restore the state saved here.
        mNewsDetailVideoController.savePlayingState()
    }

    fun resumeVideo() {
        mNewsDetailVideoController.restorePlayingState()
    }
}
