/*
 * Lets a page refresh through the event bus. subscribeRefresh calls refreshPage for each
 * PresenterMarker event until the fragment is destroyed. The companion holds shared state read
 * across pages.
 */
package com.tencent.dreamreader.components.main.presenter

import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers

interface MainContract {

    companion object {
        /**
         * Set from remote config when the companion first loads, and overwritable after that.
         */
        var configValue: String = RemoteConfigHelper.getInstance().getDefaultChannel()

        var insertInfo = InsertArticleInfo("", "")
    }

    fun refreshPage()

    object LifecycleBinder {
        @JvmStatic
        fun subscribeRefresh(contract: MainContract, lifecycleProvider: LifecycleProvider<FragmentEvent>) {
            RxBus.getDefault().toObservable(PresenterMarker::class.java)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe {
                        // An empty configValue skips the refresh, but the subscription stays
                        // active for later events.
                        if (MainContract.configValue.isEmpty()) {
                            return@subscribe
                        }
                        contract.refreshPage()
                    }
        }
    }
}
