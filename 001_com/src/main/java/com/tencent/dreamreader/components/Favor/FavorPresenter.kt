/*
 * Connects the favorites screen's view to a FavorDataModule. Building the presenter asks
 * FavorManager for a sync, then subscribes to favor events that update the view until the activity
 * is destroyed. User actions from the view pass through to FavorManager or to the model.
 */
package com.tencent.dreamreader.components.Favor

import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Favor.event.FavorEvent
import com.tencent.dreamreader.components.Favor.modules.FavorConstants
import com.tencent.dreamreader.components.Favor.modules.FavorDataModule
import com.tencent.dreamreader.components.History.HistoryContract
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers

class FavorPresenter(private val view: HistoryContract.View2) : HistoryContract.Presenter {

    private val favorModel: FavorDataModule
    private val activity: BaseActivity

    /**
     * activity must be assigned before subscribeEvents, because that method binds both
     * subscriptions to its lifecycle. The cast makes construction fail unless the view is a
     * BaseActivity.
     */
    init {
        FavorManager.getInstance().requestSync()
        activity = view as BaseActivity
        favorModel = FavorDataModule()
        subscribeEvents()
    }

    /**
     * The data model itself is returned as the playlist.
     */
    override fun getPlayer(): VoicePlaylist<*> {
        return favorModel
    }

    private fun subscribeEvents() {
        // Events on the model's own bus drive the list: refresh shows items from the model's start
        // page, load-more shows an error by source, delete clears everything. Both subscriptions end at
        // activity DESTROY and deliver on the main thread.
        favorModel.getRxBus().toStickyObservable(FavorEvent::class.java)
                ?.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ActivityBoundAction<FavorEvent>(activity){
                    override fun handleResult(event: FavorEvent) {
                        val type = event.type
                        if(type == FavorConstants.typeRefresh){
                            view.showItems(event.items,event.source,favorModel.hasMoreData())
                        }else if(type == FavorConstants.typeLoadMore){
                            view.showLoadError(event.source)
                        }else if(type == FavorConstants.typeDelete){
                            view.clearAll()
                        }
                    }
                })

        // From the global bus only the end state matters, and it requests a sync.
        RxBus.getDefault().toStickyObservable(FavorEvent::class.java)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ActivityBoundAction<FavorEvent>(activity){
                    override fun handleResult(event: FavorEvent) {
                        if(event.source == FavorConstants.stateEnd){
                            view.requestSync()
                        }
                    }
                })
    }

    /**
     * Deletion goes straight to FavorManager, which marks the ids deleted and requests a sync; the
     * shown list is not changed here.
     */
    override fun deleteRecords(list: List<String>?) {
        FavorManager.getInstance().removeFavorites(list)
    }

    override fun syncHistory() {
        favorModel.addListener(null)
    }

    /**
     * Returns the model's page value, not a count of items.
     */
    override fun getCount(): Int {
        return favorModel.page
    }

}
