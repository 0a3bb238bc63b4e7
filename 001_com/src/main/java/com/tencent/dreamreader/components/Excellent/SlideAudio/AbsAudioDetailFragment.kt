/*
 * Base fragment for one card in a sliding audio pager: it binds an Item to a progress view and
 * action bar, mirrors the global player's state into the card, and handles its play or pause
 * button. handleIntent reads the channel and tab ids, and initView passes them to the action bar.
 * onPageVisible marks the page resumed and binds data, but tryStartPlayback plays only once a
 * slider Holder event has also set ready. onPlayStateChanged refreshes or resets the views by
 * numeric state, and debounces state 6 through a delayed runnable. After five seconds of play in
 * one particular playlist, one recommended item is fetched and inserted after this card, capped by
 * a persisted counter.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.content.Intent
import android.view.View
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.components.view.AudioSlider.Callback
import com.tencent.dreamreader.components.view.AudioSlider.Holder
import com.tencent.dreamreader.common.View.TipView.SlideTipManager
import com.tencent.dreamreader.framework.fragment.BaseFragment
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils
import com.tencent.renews.network.util.NetworkUtils2
import com.tencent.tnplayer.model.IAudioInfo
import com.trello.rxlifecycle.android.FragmentEvent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 配置页卡Fragment父类
 */

abstract class AbsAudioDetailFragment : BaseFragment() {

    /**
     * Used as the log tag for every message this page uploads.
     */
    private var tag = "AbsAudioDetailFragment"

    /** The pager names each page's log tag by its position. */
    fun setTag(tag: String) {
        this.tag = tag
    }
    /**
     * Starts as an empty Item, so item is never null; setItem ignores a null argument and keeps
     * the previous value.
     */
    var item = Item()
    var playlist: VoicePlaylist<Item>? = null //音频源
    private var position: Int = 0
    private var channelId: String = ""//频道id
    /**
     * Play clicks call onDismiss on this callback.
     */
    var slider: Callback? = null //侧边栏

    var paused: Boolean = false

    private var progressView: SliderProgressView? = null//进度条

    private var actionBar: SliderActionBar? = null//播放器底栏
    /**
     * Both resumed (set on onPageVisible, cleared by resetState) and ready (set by a slider Holder
     * event) must be true before tryStartPlayback calls startPlayback.
     */
    var resumed: Boolean = false
    var ready: Boolean = false
    private var tabId: String = ""//tabId
    /**
     * Holds the slider-event subscription so unsubscribeAll can cancel it.
     */
    private var subscription: Subscription? = null
    /**
     * Limits each page to one recommendation request until resetState clears it.
     */
    private var recommendRequested = false

    abstract fun initViews()
    abstract fun startPlayback()


    companion object {
        // Computed once when the class loads, as screen width minus the d4 dimension; @JvmField
        // exposes it as a plain static field.
        @JvmField
        val sliderWidth = ScreenUtils.getScreenWidth() - DimenUtils.resToPixelSize(R.dimen.d4)

    }

    protected fun getPosition() = position
    protected fun getCurrentItem() = item
    protected fun getChannelId() = channelId

    /**
     * The JVM name avoids a clash with getClickListener, which Kotlin already generates for the
     * clickListener property.
     */
    @JvmName("clickListenerOf")
    protected fun getClickListener() = clickListener
    override fun initView() {
        super.initView()
        progressView = SliderProgressView(rootView)
        // The action bar gets the current tabId, channelId and playlist values, so handleIntent
        // and the playlist must be set first; later reassignments of these fields do not reach it.
        actionBar = SliderActionBar(
                rootView,
                tabId,
                channelId,
                fromPage,
                playlist)
    }

    override fun onPageResume() {
        super.onPageResume()
        syncPlayerState()
    }

    override fun onPageInvisible() {
        // Drops the pending delayed refresh so it cannot run against this page after its view is destroyed.
        MainHandler.getHandler().removeCallbacks(refreshRunnable)
        super.onPageInvisible()
    }

    //刷新进度条
    open fun refreshProgressView() {
        // Like the other UI hooks, this does nothing while the page has no root view.
        if (rootView == null) return
        progressView?.apply {
            refreshDuration()
        }
    }

    /**
     * A setItem(Item) setter already exists for the item property, so this overload needs a
     * different JVM name.
     */
    @JvmName("setItemOrDefault")
    fun setItem(item: Item?) {
        if (item == null) {
            LogUploader.logError(tag, "配置页卡数据错误：收到空的Item")
            return
        }
        this.item = item
    }

    fun hasFirstVoiceId(): Boolean {
        return item.firstVoiceId.isNotEmpty()
    }

    open fun refreshPlayState() {
        if (rootView == null) return
    }

    open fun resetProgress() {
        if (rootView == null) return
    }

    open fun onPlayStopped() {
        if (rootView == null) return
    }

    open fun onProgressChanged(position: Long, duration: Long) {
        if (rootView == null) return
        progressView?.apply {
            setProgress(position, duration)
        }
        // Runs on every progress tick, so the checks in maybeRecommend must stay cheap.
        maybeRecommend(position)
    }

    // 精选频道播放超过5秒时, 请求一条推荐插入到下一位
    private fun maybeRecommend(position: Long) {
        // The persisted count caps forced insertions at five in total, across all pages.
        if (CommonPrefs.getForceInsertCount() >= 5) return
        if (playlist?.coverUrl != "dr_jingxuan") return
        // Example: at 5001 ms, with no earlier request and an item that was not itself inserted, a
        // request is sent. An inserted item never triggers another, and a null isInsert counts as
        // not inserted.
        if (position > 5000 && !recommendRequested && item.isInsert != true) {
            requestRecommend()
        }
    }

    private fun requestRecommend() {

        LogUploader.logDebug(tag, "Request for recommend item...")

        RequestFactory.post("v1/article_interest/lists")
                .responseType(ChannelListData::class.java)
                .configure {
                    setOnSuccess { response ->
                        response?.data?.items?.firstOrNull()?.let { item ->
                            LogUploader.logDebug(tag,
                                    "Get recommend item: ${item.article_id}, ${item.title}")

                            item.isInsert = true
                            (playlist as? ChannelDataModule)?.insertRecommendItem(item, position + 1)

                            CommonPrefs.incrementForceInsertCount()

                            RxBus.getDefault().post(SlideAudioPlaceholder())
                        }
                    }
                }
                .execute()

        // The flag is set as soon as the request is sent, not on success, so a failed or empty
        // response is not retried until resetState.
        recommendRequested = true
    }

    private val refreshRunnable = Runnable {
        refreshPlayState()
    }

    protected fun syncPlayerState() {
        // Nothing happens when the player has no current voice.
        GlobalPlayManager.getInstance().getCurrentVoiceInfo()?.let { playingAudio ->
            onPlayStateChanged(GlobalPlayManager.getPlayState(), playingAudio)
        }
    }

    fun onPlayStateChanged(state: Int, playingAudio: IAudioInfo) {
        if (rootView == null) return

        // && binds tighter than ||. So this branch runs when a card with a first voice id shows a
        // different audio than the one playing, or when the player's channel differs from this
        // page's channel. Either way the card only refreshes and skips the state handling below.
        if (hasFirstVoiceId() && playingAudio.audioId != item.audioId
                || GlobalPlayManager.getChannel() != getChannelKey2()) {
            refreshPlayState()
            return
        }

        if (state == 4
                || state == 5
                || state == 7) {
            refreshPlayState()
        }

        if (state == 6) {
            // Removing before posting means a burst of state-6 events yields one refresh, 500 ms
            // after the last event.
            MainHandler.getHandler().removeCallbacks(refreshRunnable)
            MainHandler.getHandler().postDelayed(refreshRunnable, 500)
        }

        // 重置进度条
        if (state == 2) {
            // Cancels any pending delayed refresh so it cannot redraw play state after the reset.
            MainHandler.getHandler().removeCallbacks(refreshRunnable)
            resetProgress()
            onPlayStopped()
        }
        if (state == 3) {
            MainHandler.getHandler().removeCallbacks(refreshRunnable)
            resetProgress()
        }
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getCurrentPosition() = position

    @JvmName("itemOf")
    fun getItem() = item

    fun getChannelKey2() = channelId

    // 有首个语音ID时返回Item音频ID, 否则返回空串
    fun getPlayingAudioId(): String = if (hasFirstVoiceId()) {
        getItem().audioId
    } else {
        ""
    }

    open fun unsubscribeAll() {
        // A null subscription gives null, not false, so nothing is called when there is no
        // subscription.
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
    }

    open fun reloadData() {

        // Unlike onPageVisible, this starts playback at once without waiting for ready.
        subscribeSliderEvents()

        startPlayback()  // 开始播放语音

        progressView?.refreshDuration()
    }

    open fun resetState() {
        recommendRequested = false
        resumed = false
        unsubscribeAll()
    }

    override fun onPageVisible() {
        super.onPageVisible()
        // resumed is set before binding, so a Holder event arriving later can start playback.
        resumed = true
        initViews()  // 初始化view
        bindData() // 频道配置item数据绑定

        tryStartPlayback()
    }

    private fun tryStartPlayback() {
        if (resumed && ready) {
            startPlayback()
        }
    }

    private fun subscribeSliderEvents() {
        // 收到侧边栏事件后标记就绪并尝试播放
        if (SlideTipManager.shouldShowTip()) {
            // Subscribes only when a tip should be shown; otherwise nothing here sets ready. The
            // stream ends when the fragment is destroyed, and events are handled on the main
            // thread.
            subscription = RxBus.getDefault().toObservable(Holder::class.java)
                    .compose(bindUntilFragmentEvent(FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        ready = true
                        tryStartPlayback()
                    }
        }
    }

    open fun bindData() {
        if (rootView == null) {
            LogUploader.logError(tag, "配置页卡数据错误：mRoot为空")
            return
        }

        progressView?.apply {
            bindItem(item)
        }

        actionBar?.apply {
            bindItem(item)
        }

        // Syncing after binding lets the newly bound views reflect what is already playing.
        syncPlayerState()
    }

    protected val clickListener = View.OnClickListener { sender ->

        if (item.isDownloaded == false && !GlobalPlayManager.isPlaying() && !NetworkUtils2.isNetworkAvailable()) {
            TipsToast.getInstance().showTipsIfEnabled("请检查网络")
            return@OnClickListener
        }

        // contype comes from the clicked view's tag.
        val builder = BossReportBuilder("dop_play_control_click").withFragment(asPageSource())
                .put2("channelId", getChannelId())
                .put2("contype", sender.getTag(R.id.h))

        // Toggles pause or resume only when this page's audio and album are current and the player
        // is playable or paused. Otherwise it reports a play and has the slider play this card.
        if (isPlayingCurrent() && isSameAudioSource()
                && (GlobalPlayManager.isPlaying() || GlobalPlayManager.isPaused())) {
            if (GlobalPlayManager.isPaused()) {
                GlobalPlayManager.resume()
            } else {
                GlobalPlayManager.pause()
            }
            refreshPlayState()
            builder.put2("type", "pause")
            BossReporter.reportAudioPlay("appPause", channelId, fromPage)
        } else {
            builder.put2("type", "play")
            slider?.onDismiss()
            BossReporter.reportAudioPlay("appPlay", channelId, fromPage)
        }
        builder.send()
    }


    override fun toString(): String {
        return super.toString() + "位置:" + getCurrentPosition() + ", Item标题:" + getItem().title
    }

    /**
     * An empty current id never matches, so a card without a first voice id (whose playing id is
     * "") never counts as playing.
     */
    fun isPlayingCurrent() =
            GlobalPlayManager.getCurrentAudioId().isNotEmpty()
                    && GlobalPlayManager.getCurrentAudioId() == getPlayingAudioId()

    fun isSameChannel() = channelId == GlobalPlayManager.getChannel()

    /**
     * With a null playlist, this is true only when the provider id is also null.
     */
    fun isSameAudioSource() = GlobalPlayManager.getProviderId() == playlist?.getAlbum()

    // 过滤不支持的类型
    fun isSupportedItem(item: Item): Boolean {
        // A null or empty article_type is treated as "1".
        val type = item.article_type?.ifEmpty { "1" } ?: "1"
        var ret = false

        // Example: the default fragment accepts type "3" only with exactly one audio, and the
        // topic fragment only with more than one. Any other subclass accepts nothing.
        if (this is AudioDetailDefaultFragment) {
            ret = type == "1"
                    || type == "2"
                    || type == "3" && item.audioInfoList.size == 1
        }
        if (this is AudioDetailTopicFragment) {
            ret = type == "3" && item.audioInfoList.size > 1
        }
        return ret
    }

    override fun handleIntent(intent: Intent) {
        // A missing extra, or an exception while reading it, leaves the id as "".
        channelId = try {
            intent.getStringExtra("bundle_key_chaid") ?: "" //频道id
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        tabId = try {
            intent.getStringExtra("bundle_key_tabid") ?: "" //tabId
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
