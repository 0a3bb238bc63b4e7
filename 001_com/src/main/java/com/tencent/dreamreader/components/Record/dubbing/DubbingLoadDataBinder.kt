/*
 * Wires the network callbacks for loading the dubbing list to DubbingActivity. When invoked with a
 * request callback, it sets success, error and completion handlers. These handlers either replace
 * the activity's recommended items and refresh the list, or switch the pull-to-refresh frame to a
 * failure state, and the completion handler always sets state 1.
 */
package com.tencent.dreamreader.components.Record.dubbing

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.modules.network.ListenerCallback as RequestCallback

class DubbingLoadDataBinder(private val activity: DubbingActivity) : (RequestCallback<DubbingNetData>) -> Unit {
    override fun invoke(callback: RequestCallback<DubbingNetData>) {
        callback.setOnSuccess {
            // A null response is handled like an error, setting state 2 and skipping the list
            // update.
            it ?: kotlin.run {
                activity.findViewById<PullToRefreshRecyclerFrameLayout>(R.id.pullFrameLayout).setState(2)
                return@setOnSuccess
            }
            // The list is replaced only when data and items are both present; otherwise the old
            // items stay.
            it.data?.items?.let { items ->
                activity.recommendedItems.clear()
                activity.recommendedItems.addAll(items)
                activity.refreshList()
            }
        }
        callback.setOnError { data, msg ->
            activity.findViewById<PullToRefreshRecyclerFrameLayout>(R.id.pullFrameLayout).setState(2)
        }
        callback.setOnComplete {
            activity.findViewById<PullToRefreshRecyclerFrameLayout>(R.id.pullFrameLayout).setState(1)
        }
    }

}
