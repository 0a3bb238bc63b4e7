/*
 * Connects a channel's data module to an AudioSlider view: a listener on the data module passes
 * each load result, by its refresh type, to data or error handlers, and every handler ends by
 * calling refreshAudioList so the slider shows the current voices. RxBus subscriptions react to
 * slide placeholders, login changes and channel placeholder events, either by refreshing the list
 * or by resetting playback. onShow and onHide bracket an exposure period that is reported as a
 * duration. unregister cancels the subscriptions and detaches the listener, so it has to run
 * before the presenter is dropped.
 */
package com.tencent.dreamreader.components.Excellent

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.channelreset.ResetRecords
import com.tencent.dreamreader.components.AudioListPage.AudioListFloatPresenter
import com.tencent.dreamreader.components.AudioListPage.AudioSlideFragment
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.BossDurationEvent
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.components.ChannelPage.model.ChannelListHolder
import com.tencent.dreamreader.components.ChannelPage.model.ChannelPageState
import com.tencent.dreamreader.components.Excellent.SlideAudio.SlideAudioPlaceholder
import com.tencent.dreamreader.components.Excellent.misc.Placeholder
import com.tencent.dreamreader.components.home.listitem.ItemFilter
import com.tencent.dreamreader.components.home.listitem.ListItemLayouter
import com.tencent.dreamreader.components.login.event.LoginEvent
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The presenter registers its data listener as soon as it is built; dataManager is also exposed as
 * dataSource, and its author and coverUrl fields serve as the channel name and id in reports.
 */
class AudioSliderPresenter (parentFragment: AudioSlideFragment, val mAudioSliderView: AudioSlider, private val dataManager: ChannelDataModule, private val mFromPage: String, private val autoPlay: Boolean): AudioListFloatPresenter (parentFragment, dataManager) {
    private val TAG: String = "ExcellentAudioSliderPresenter"

    private val dataListener: ChannelDataModule.ChannelListener;

    private var loadSubscription: Subscription? = null
    private var loginSubscription: Subscription? = null
    private var channelChangeSubscription: Subscription? = null

    val dataSource: ChannelDataModule = dataManager
    private val channelName: String = dataManager.author
    private val channelId: String = dataManager.coverUrl

    /**
     * Holds -1 while the page is hidden and the show time in milliseconds while it is visible;
     * onHide uses it to tell whether a period is open.
     */
    private var exposureStartTime: Long = -1L

    init {
        // Both callbacks are posted through Application.getInstance().post instead of running on
        // the caller's thread.
        dataListener = object : ChannelDataModule.ChannelListener {
            override fun onEventChanged(result: ChannelPageState) {
                Application.getInstance().post(Runnable {
                    val channelListData = result.data
                    // Data is dispatched only when the last load did not fail and data is present;
                    // otherwise the page goes to the error path with result.errorMessage as the reason.
                    if (!dataSource.pending && channelListData != null) {
                        dispatchChannelData(result.refreshType, channelListData)
                    } else {
                        dispatchChannelError(result.refreshType, result.errorMessage)
                    }
                })
            }

            override fun onListChanged(result: ChannelListHolder) {
                Application.getInstance().post(Runnable { refreshAudioList() })
            }
        }
        registerDataListener()
    }

    /**
     * Each subscription is cancelled only when it exists and is still active, and the listener is
     * removed so that later data-module events no longer reach this presenter.
     */
    override fun unregister() {
        super.unregister()
        floatHelper.reset()
        if (loadSubscription?.isUnsubscribed == false) {
            loadSubscription?.unsubscribe()
        }
        if (loginSubscription?.isUnsubscribed == false) {
            loginSubscription?.unsubscribe()
        }
        if (channelChangeSubscription?.isUnsubscribed == false) {
            channelChangeSubscription?.unsubscribe()
        }
        dataSource.removeCallback(dataListener)
    }


    override fun subscribeToAnchorEvents() {
        super.subscribeToAnchorEvents()
        // Each SlideAudioPlaceholder event only resyncs the slider from the current voices.
        loadSubscription = RxBus.getDefault().toObservable(SlideAudioPlaceholder::class.java)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshAudioList()
                }

        // The login and channel-placeholder streams are bound to the host activity's DESTROY
        // event; this needs the slider's context to be a BaseActivity, or the cast throws.
        loginSubscription = RxBus.getDefault().toObservable(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mAudioSliderView.context as BaseActivity).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // Login keeps the position near the previous one, while logout refreshes from
                    // scratch and returns to the first item.
                    if (it.eventType == LoginEvent.EventType.getLogin()) {
                        decrementSliderIndex()
                    } else if (it.eventType == LoginEvent.EventType.getLogout()) {
                        resetPlayback("loginChangeReset")
                    }
                })

        // Comes in as a tab click, so a reset here is reported as "firstTabClickReset".
        channelChangeSubscription = RxBus.getDefault().toObservable(Placeholder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mAudioSliderView.context as BaseActivity).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { maybeResetOnTab(true) }
    }

    private fun registerDataListener() {
        dataSource.addCallback(dataListener)
    }

    fun refreshAudioList() {
        // Slider data is rebuilt from getVoices on the main thread, so every handler ends by calling this
        // to sync the view.
        runOnWorker {
            mAudioSliderView.updateData(dataSource.getVoices(), true)
        }
    }

    /**
     * The refresh type selects the handler (0 category, 1 initial, 2 refresh, 3 load more); any
     * other value is ignored.
     */
    fun dispatchChannelData(state: Int, data: ChannelListData?) {
        when (state) {
            0 -> handleCategoryData(data)
            1 -> handleInitialData(data)
            2 -> handleRefreshData(data)
            3 -> handleLoadMoreData(data)
        }
    }

    /**
     * Uses the same refresh-type codes as dispatchChannelData; types 2 and 3 both only show a
     * toast.
     */
    fun dispatchChannelError(state: Int, reason: String?) {
        when (state) {
            0 -> showLoadError(reason)
            1 -> showErrorAndRefreshList(reason)
            2, 3 -> showErrorToast(reason)
        }
    }

    /**
     * reloadFromCache returns an index, and the slider goes back one step from it with a floor of
     * zero: an index of 5 gives a pending position of 4, and 0 stays 0.
     */
    private fun decrementSliderIndex() {
        val idx = dataSource.reloadFromCache(getSize())
        mAudioSliderView.pendingPosition = if (idx == 0) 0 else idx - 1
        reportReset("loginChangeReset")
    }

    private fun handleCategoryData(data: ChannelListData?) {
        // data is non-null when it comes through the listener, because dispatch only takes this
        // path when result.data is present.
        val items = data!!.itemList
        if (items.isNotEmpty()) {
            bindListItems(items)
        } else {
            // An empty first page turns on the slider's end toast and asks the float list for the
            // next page.
            setSliderBusy(true)
            showEmptyToast()
            floatList?.loadMore()
        }
        refreshAudioList()
    }

    private fun handleRefreshData(data: ChannelListData?) {
        val items = data!!.itemList
        if (items.isNotEmpty()) {
            bindListItems(items)
        } else {
            showEmptyToast()
        }
        refreshAudioList()
        // After new items arrive from a refresh, the slider returns to the first position.
        mAudioSliderView.setCurrentItem(0)
    }

    private fun handleLoadMoreData(data: ChannelListData?) {
        val items = data!!.itemList
        if (items.isNotEmpty()) {
            bindListItems(items)
        } else {
            showEmptyToast()
        }
        refreshAudioList()
        mAudioSliderView.setCurrentItem(0)
    }

    /**
     * Only a non-empty result clears the busy flag; the float list load runs after the slider has
     * been resynced and is skipped when nothing came back.
     */
    private fun handleInitialData(data: ChannelListData?) {
        val items = data!!.itemList
        val empty = items.isEmpty()
        if (!empty) {
            bindListItems(items)
            setSliderBusy(false)
        } else {
            setSliderBusy(true)
            showEmptyToast()
            floatList?.loadMore()
        }
        refreshAudioList()
        if (!empty) {
            floatList?.load(voiceProvider.isEmpty2)
        }
    }

    private fun showLoadError(reason: String?) {
        // The fixed error tip appears only when the slider already has content; otherwise nothing
        // is shown, whether or not the reason is "empty".
        if (isSliderReady()) {
            TipsToast.getInstance().showTips("频道数据加载错误，请下拉刷新重试")
        } else if ("empty" == reason) {
            // an empty channel shows no tip
        }
        refreshAudioList()
    }

    private fun isSliderReady(): Boolean = mAudioSliderView.hasContent()

    private fun showErrorToast(reason: String?) {
        // A toast needs both existing slider content and a non-null, non-empty reason.
        if (isSliderReady() && reason?.isNotEmpty() == true) {
            TipsToast.getInstance().showTips(reason)
        }
        refreshAudioList()
    }

    private fun showErrorAndRefreshList(reason: String?) {
        if (isSliderReady() && reason?.isNotEmpty() == true) {
            TipsToast.getInstance().showTips(reason)
        }
        refreshAudioList()
        // After an initial load fails, the float list is reset as well as resynced.
        floatList?.reset()
    }

    private fun showEmptyToast() {
        // No empty-list tip is shown while voiceProvider.isEmpty2 is true.
        if (voiceProvider.isEmpty2) return
        val message = fragment.getActivity().getResources().getString(R.string.ar)
        TipsToast.getInstance().showTipsIfEnabled(message)
    }

    /**
     * Null lists are ignored; every item is laid out because the filter accepts all of them.
     */
    private fun bindListItems(items: List<Item>?) {
        if (items == null) return
        ListItemLayouter.layouter.layoutItems(items, AcceptAllItemFilter())
    }

    override fun onHide() {
        super.onHide()
        placeholderHook()
        // A duration is reported only if onShow set a start time and some time has passed; for
        // example, showing at 1000 and hiding at 4000 reports "3000" with the channel id.
        if (exposureStartTime > 0) {
            val duration = System.currentTimeMillis() - exposureStartTime
            if (duration > 0L) {
                BossReporter.getInstance().reportDuration(
                    BossDurationEvent(
                        PageEnum.PAGE_TAB_LISTEN, "", BossDurationEvent.TypeEnum.TYPE_EXPOSURE_TIME,
                        duration.toString(), channelId
                    )
                )
            }
        }
        // Resetting to -1 stops a second onHide without a matching onShow from reporting again.
        exposureStartTime = -1L
    }

    private fun placeholderHook() {
        // intentionally empty
    }

    override fun onShow() {
        super.onShow()
        // A reset here is reported as "thirtyMinsReset", and the listener is added to the data
        // module again on every show.
        maybeResetOnTab(false)
        registerDataListener()
        BossReporter.getInstance().reportChannelExposure(channelName, channelId)
        exposureStartTime = System.currentTimeMillis()
    }

    private fun maybeResetOnTab(fromFirst: Boolean) {
        // Reset happens only for the "dr_jingxuan" channel, and only when ResetRecords.shouldReset
        // allows it for that id.
        if ("dr_jingxuan" == channelId && ResetRecords.shouldReset(channelId)) {
            resetPlayback(if (fromFirst) "firstTabClickReset" else "thirtyMinsReset")
        }
    }

    override fun requestMore() {
        // Extra pages are always requested with the argument 1.
        dataSource.requestPage(1)
    }

    fun setSliderBusy(busy: Boolean) {
        // busy turns on the slider's end-of-list toast.
        mAudioSliderView?.let { it.endToastEnabled = busy }
    }

    /**
     * Refreshes the data source and sets the slider to return to position 0, then reports the
     * reset with the given subtype.
     */
    private fun resetPlayback(why: String) {
        dataSource.refresh()
        mAudioSliderView.pendingPosition = 0
        reportReset(why)
    }

    private fun reportReset(subType: String) {
        BossReportBuilder("dop_reset_action").withSubType(subType).send()
    }

    /**
     * Returns true for every item, so no item is filtered out of layout.
     */
    class AcceptAllItemFilter: ItemFilter{
        override fun matches(item: Item): Boolean = true;
    }

}
