/*
 * Connects FavActivity to a FavorDataModule. Construction asks FavorManager for a sync, and
 * start() sets up the page and listens for FavorEvent on the main thread until the activity is
 * destroyed. Each event then becomes one page callback: the load kind comes from the event's
 * source, where stateFirst means refresh, and the callback comes from its type. The view passed in
 * must also be a BaseActivity, because it is cast to one at construction and supplies the
 * lifecycle binding.
 */
package com.tencent.dreamreader.components.Favor

import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Favor.event.FavorEvent
import com.tencent.dreamreader.components.Favor.modules.FavLoadTypes
import com.tencent.dreamreader.components.Favor.modules.FavorConstants
import com.tencent.dreamreader.components.Favor.modules.FavorDataModule
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers

/**
 * Loads the favourites for FavActivity through the same model as the like list (FavorDataModule): its first
 * page (stateFirst) is a refresh, later pages (stateMore) a load-more.
 */
class FavPresenter(private val view: FavContract.View) {

    private val favorModel: FavorDataModule
    private val activity: BaseActivity = view as BaseActivity

    init {
        FavorManager.getInstance().requestSync()
        favorModel = FavorDataModule()
    }

    fun start() {
        view.initView()
        favorModel.getRxBus().toStickyObservable(FavorEvent::class.java)
                ?.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ActivityBoundAction<FavorEvent>(activity) {
                    override fun handleResult(event: FavorEvent) {
                        // Example: an event with source stateFirst and type typeRefresh gives
                        // onItemsLoaded with FavLoadTypes.refresh(); any other source gives
                        // FavLoadTypes.loadMore().
                        val loadType = if (event.source == FavorConstants.stateFirst) FavLoadTypes.refresh() else FavLoadTypes.loadMore()
                        // Events of any other type are ignored.
                        when (event.type) {
                            FavorConstants.typeRefresh -> view.onItemsLoaded(event.items, loadType, favorModel.hasMoreData())
                            FavorConstants.typeLoadMore -> view.onLoadComplete(loadType)
                            FavorConstants.typeDelete -> view.onAccountInvalid()
                        }
                    }
                })
        favorModel.addListener(null)
    }

    fun getModel(): VoicePlaylist<*> = favorModel

    /**
     * Reports stateMore while the model has more pages, and otherwise stateEnd through
     * FavLoadTypes.noMore().
     */
    fun getState(): Int = if (favorModel.hasMoreData()) FavorConstants.stateMore else FavLoadTypes.noMore()

    /**
     * The model asks for the page after the last one it received.
     */
    fun loadNext() {
        favorModel.removeListener(null)
    }

    fun loadMore() = loadNext()

    fun deleteItems(ids: List<Any?>) {
        // Ids are passed as strings, so a null id becomes the text "null".
        FavorManager.getInstance().removeFavorites(ids.map { it.toString() })
    }
}
