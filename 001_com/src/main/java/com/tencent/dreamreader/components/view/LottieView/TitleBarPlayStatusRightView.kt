/*
 * Drives a title-bar Lottie play indicator from the global player: the animation comes from the
 * title-bar play URL, is weakly cached, never starts on its own and loops once started. The
 * setters for providerId, mIsThisPlayingPage and setShow, plus initPlayView, init and every
 * PlaySource event received while attached, all go through updateViewState. In the code shown,
 * updateViewState leaves the view GONE with its animation stopped. A click in player state 3 or 4
 * calls navigateToSource, which looks up the current provider's voice source and opens its page.
 */
package com.tencent.dreamreader.components.view.LottieView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.AudioListPage.AudioListActivity
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.ChallengePage.ChallengeActivity
import com.tencent.dreamreader.lottie.LottieUrls
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.PlaySource
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.DebugUtils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import com.airbnb.lottie.ext.setColors

/**
 * noinspection WeakerAccess
 */
open class TitleBarPlayStatusRightView @JvmOverloads constructor
(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsLottieAnimView(context, attrs, defStyleAttr) {
    override fun getLottieUrl(): String =
        LottieUrls.getInstance().titleBarPlayUrl
    // Each assignment re-runs updateViewState with the current global play state;
    // isCurrentProviderPlaying compares this value with GlobalPlayManager's provider id.
    var providerId = ""
        set(value) {
            field = value
            updateViewState(GlobalPlayManager.getPlayState())
        }
    // The weak cache strategy lets the loaded composition be released once no view holds it.
    override fun getCacheStrategy(): LottieAnimationView.CacheStrategy =
        LottieAnimationView.CacheStrategy.Weak
    override fun shouldAutoPlay(): Boolean = false
    override fun isLooping(): Boolean = true

    private val tag = "TitleBarPlayStatusRightView"

    // Each map goes from a Lottie layer name to an ARGB hex colour for setColors; applyColors uses
    // only playingColors.
    private var playingColors: HashMap<String, String> = hashMapOf("htsound01" to "FF05CBD8")
    private var idleColors: HashMap<String, String> = hashMapOf("htsound01" to "FFB6B6B6")
    // Set in onAttachedToWindow and cleared in onDetachedFromWindow, so there is at most one live
    // bus subscription per attach.
    private var subscription: Subscription? = null

    private var mShow = true

    // Stores the flag and then re-evaluates the view against the current play state.
    fun setShow(show: Boolean) {
        mShow = show
        updateViewState(GlobalPlayManager.getPlayState())
    }

    var mIsThisPlayingPage = false
        set(value) {
            field = value
            updateViewState(GlobalPlayManager.getPlayState())
        }

    // The view starts hidden at half scale, and one state sync runs before any bus event can
    // arrive.
    init {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
        setScale(0.5f)
        setOnClickListener {
            val currentPlayState = GlobalPlayManager.getPlayState();
            // open the playing source only in these player states
            if (currentPlayState == 4
                || currentPlayState == 3) {
                navigateToSource(context)
                // The report goes out whenever the state check passes, even when navigateToSource
                // returns false.
                BossReportBuilder("dop_extra_action")
                    .put2("subType", "playButtonClick")
                    .send("点击全局播放")
            }
        }
        updateViewState(GlobalPlayManager.getPlayState())
    }

    // onDetachedFromWindow removes this from MainHandler, so a pending run never touches a
    // detached view.
    private val hideRunnable: Runnable = Runnable {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
        applyShowState(false)
    }

    // Hides the view and stops the animation; the visibility check skips a redundant set when it
    // is already GONE.
    private fun updateViewState(state: Int) {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
        applyShowState(false)
    }

    // Passing true starts the Lottie animation and passing false stops it.
    private fun applyShowState(isPlaying: Boolean) = if (isPlaying) {
        startAnim()
    } else {
        stopAnim()
    }

    // setShow already runs updateViewState; the view is then hidden and stopped again directly.
    fun hide() {
        setShow(false)
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
        applyShowState(false)
    }

    fun initPlayView() = updateViewState(GlobalPlayManager.getPlayState())

    fun applyColors() {
        setColors(playingColors)
    }

    // True only when both conditions hold: with providerId "a" and a global provider "a" but
    // mIsThisPlayingPage false, the result is false.
    open fun isCurrentProviderPlaying(): Boolean = providerId == GlobalPlayManager.getProviderId()
            && mIsThisPlayingPage

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Events are delivered on the main thread, so the PlaySource index reaches updateViewState
        // there and the view can be changed safely.
        subscription = RxBus.getDefault().toObservable(PlaySource::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<PlaySource> {
                    updateViewState(it.index)
                })
    }

    override fun onDetachedFromWindow() {
        MainHandler.getInstance().removeCallbacks(hideRunnable)
        // The view unsubscribes only while the subscription is still live, and clears it in the
        // same branch.
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
            subscription = null
        }
        super.onDetachedFromWindow()
    }

    companion object {

        // Opens the page of the source that is playing now.
        fun navigateToSource(context: Context, flags: Array<Int> = arrayOf()): Boolean {
            val voiceSourceInfo = GlobalVoiceSourceManager
                .getInstanceHolder()
                .getVoiceSourceInfo(GlobalPlayManager.getProviderId())
            when (voiceSourceInfo?.type) {
                "type_provider" -> {
                    val dataManager = voiceSourceInfo.dataManager
                    // The early return happens only in debug builds. In release the cover and
                    // title fall back to GlobalPlayManager, and the null manager below leads to
                    // reportEmpty.
                    if (dataManager == null && DebugUtils.isDebug()) {
                        TipsToast.getInstance().showDebugTips("获取不到provider")
                        return false
                    }
                    val providerCover = dataManager?.coverUrl
                        ?: GlobalPlayManager.getChannel()
                    val providerTitle = dataManager?.source
                        ?: GlobalPlayManager.getTitle()
                    val channel = ChannelItem(providerCover, providerTitle)
                    val providerManager = voiceSourceInfo.dataManager
                    if (providerManager != null) {
                        val currentVoiceInfo = GlobalPlayManager.getInstance().getCurrentVoiceInfo() as Item
                        AudioListActivity.launch(
                                context, providerManager, currentVoiceInfo, channel, providerManager.id, false, flags)
                        return true
                    } else {
                        GlobalPlayManager.reportEmpty()
                    }
                }
                "type_challenge_activity" -> {
                    val articleId = voiceSourceInfo.articleId
                    val channel = voiceSourceInfo.channel
                    // The article id and channel come straight from the voice source info, without
                    // a null check here.
                    ChallengeActivity.start(articleId, channel, context, flags)
                    return true
                }
                else -> GlobalPlayManager.reportEmpty()
            }
            return false
        }

    }
}
