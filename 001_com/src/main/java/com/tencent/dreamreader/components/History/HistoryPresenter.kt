/*
 * Connects the history screen to HistoryModule and to the HistoryManager singleton. Construction
 * starts a history sync, treats the view as the BaseActivity that owns the subscriptions, and
 * subscribes to HistoryCacheEvent on both the module's bus and the default bus. Each subscription
 * ends when the activity is destroyed and is delivered on the main thread. Module-bus events
 * update the view according to their mode, and default-bus events with the last state ask the view
 * to sync. Deletes go to HistoryManager, which also starts a sync.
 */
package com.tencent.dreamreader.components.History

import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.History.event.HistoryCacheEvent
import com.tencent.dreamreader.components.History.modules.HistoryConstants
import com.tencent.dreamreader.components.History.modules.HistoryModule
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class HistoryPresenter(view: HistoryContract.View2) : HistoryContract.Presenter {

    private var view: HistoryContract.View2? = view
    private var activity: BaseActivity? = null
    /**
     * Created on first use; bindEvents in init already triggers that.
     */
    private val mDataManager: HistoryModule by lazy { HistoryModule() }

    init {
        // The sync starts before any subscription is bound.
        HistoryManager.instance.syncHistory()
        // Throws ClassCastException when the view is not a BaseActivity, so only an activity can
        // host this presenter. The later !! uses rely on this assignment.
        activity = view as BaseActivity
        bindEvents()
    }

    override fun getPlayer(): VoicePlaylist<*> {
        return getDataManager() as VoicePlaylist<*>
    }

    private fun bindEvents() {
        val cacheEvents = getDataManager().getRxBus().toStickyObservable(HistoryCacheEvent::class.java)
                ?.compose<HistoryCacheEvent>(activity!!.bindUntilEvent<Any>(ActivityEvent.DESTROY) as Observable.Transformer<in HistoryCacheEvent, out HistoryCacheEvent>)
                ?.observeOn(AndroidSchedulers.mainThread())
        cacheEvents?.subscribe(object : ActivityBoundAction<HistoryCacheEvent>(activity!!) {
            override fun handleResult(event: HistoryCacheEvent) {
                val mode = event.mode

                // mode chooses the action. Any other value is ignored.
                if (mode == HistoryConstants.MODE_REFRESH) {
                    // The refresh parameter receives getDataManager().hasMoreData() here.
                    view!!.showItems(event.items, event.state, getDataManager().hasMoreData())
                } else if (mode == HistoryConstants.MODE_LOAD_MORE) {
                    view!!.showLoadError(event.state)
                } else if (mode == HistoryConstants.MODE_CACHE) {
                    view!!.clearAll()
                }
            }
        })

        // Separate subscription on the default bus for the same event type. It reacts only when
        // state equals stateLast.
        val busEvents = RxBus.getDefault().toStickyObservable(HistoryCacheEvent::class.java)
                .compose<HistoryCacheEvent>(activity!!.bindUntilEvent<Any>(ActivityEvent.DESTROY) as Observable.Transformer<in HistoryCacheEvent, out HistoryCacheEvent>)
        // Uses the default bus, not the module's bus, so events posted elsewhere in the app reach
        // this subscriber too.
        busEvents?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ActivityBoundAction<HistoryCacheEvent>(activity!!) {
                    override fun handleResult(event: HistoryCacheEvent) {
                        if (event.state == HistoryConstants.STATE_LAST) {
                            view!!.requestSync()
                        }
                    }
                })
    }

    override fun deleteRecords(list: List<String>?) {
        HistoryManager.instance.deleteRecords(list)
    }

    override fun syncHistory() {
        // Does not call HistoryManager. It only passes a null listener to the module.
        getDataManager().addListener(null)
    }

    fun getDataManager(): HistoryModule {
        return mDataManager
    }

    override fun getCount(): Int {
        // Returns the module's currentPage, not a count of items.
        return getDataManager().currentPage
    }
}
