/*
 * Connects RecordSelectionDataManager to a list view for one tab. The refreshing flag, set by
 * refresh or loadMore, decides whether results replace or extend the list. onComplete sorts each
 * response into success or error. The data manager moves to the next page only after a success.
 */
package com.tencent.dreamreader.components.RecordSelection.fragment

import com.tencent.dreamreader.common.list.ListCallback
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectItemModel
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionDataManager
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionTabItemModel
import com.tencent.dreamreader.modules.network.process.CompleteCallback
import com.tencent.dreamreader.pojo.Item

class RecordSelectionPresent(private val tab: RecordSelectionTabItemModel, private val view: ListCallback<Item>)
    : CompleteCallback<RecordSelectItemModel> {

    private val mDataManager by lazy { RecordSelectionDataManager(tab, this) }
    /**
     * Starts true, so a response arriving before any call is treated as a refresh.
     */
    private var refreshing = true

    override fun onComplete(data: RecordSelectItemModel?) {
        when {
            // No response, or no data inside it, counts as an error with hasMore true and a null
            // list. During a refresh that null list leads to state 2, not the empty state.
            data?.data == null -> handleError(true, null, "加载失败")
            data.valid() -> handleSuccess(data.hasMore(), data.getItems())
            else -> handleError(data.hasMore(), data.getItems(), data.errmsg ?: "加载失败")
        }
    }

    fun refresh() {
        refreshing = true
        view.setListState(3)
        mDataManager.refresh()
    }

    fun loadMore() {
        refreshing = false
        mDataManager.requestPage()
    }

    private fun handleSuccess(hasMore: Boolean, data: ArrayList<Item>) {
        view.setFootState(true, hasMore, false)
        if (refreshing) {
            view.setItems(data)
            if (data.isEmpty()) {
                view.setListState(1)
            } else {
                view.setListState(0)
            }
        } else {
            view.appendItems(data)
            view.setListState(0)
        }

        // The page advances only here, so a failed load-more does not skip a page.
        mDataManager.nextPage()
    }

    private fun handleError(hasMore: Boolean, data: ArrayList<Item>?, message: String) {
        if (refreshing) {
            // An empty list shows the empty state. A null or non-empty list shows the error state.
            if (data?.isEmpty() == true) {
                view.setListState(1)
            } else {
                view.setListState(2)
            }
        } else {
            // A failed load-more keeps the loaded items and shows a retry footer plus a toast.
            view.setFootState(true, hasMore, true)
            view.showMessage(message)
        }
    }
}
