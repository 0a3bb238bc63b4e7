/*
 * Drives paged loading of the activity list for a ListCallback view. startLoading and loadNextPage
 * both go through requestPage, which routes each response into handleResult or handleError.
 * isLoading, hasMore and page are shared by these calls: isLoading blocks overlapping requests,
 * and page advances only after a successful result that still reports more data. A failed page is
 * therefore requested again by the next call.
 */
package com.tencent.dreamreader.components.usercenter.active

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.common.list.ListCallback
import com.tencent.dreamreader.modules.network.RequestFactory

/**
 * Desc：活动列表接口
 */
class ActiveListPresenter(private val view: ListCallback<ActiveInfo>) {
    private var isLoading: Boolean = false//分页是否发起请求中
    private var hasMore: Boolean = true//是否有下一页
    private var page: Int = 1

    /**
     * Neither page nor hasMore is reset, so calling this again after later pages loaded requests
     * the current page number, not page 1.
     */
    fun startLoading() {
        if (isLoading) return
        isLoading = true
        view.setListState(3)
        requestPage()
    }

    /**
     * Returns true only when a request was started. It returns false if one is already in flight,
     * or if no pages remain, which also shows a toast.
     */
    fun loadNextPage(): Boolean {
        if (isLoading) {
            return false
        }
        if (!hasMore) {
            TipsToast.getInstance().showTips("暂无更多数据")
            return false
        }

        isLoading = true
        requestPage()
        return true
    }

    private fun requestPage() {
        RequestFactory.get("v1/activity/list")
                .addParam("pn", page.toString())
                .responseClass(ActiveNetData::class.java)
                .cache(true)
                .callback {

                    onSuccess {
                        // isSuccess already requires non-null data. A null response or a non-zero
                        // errno is handled as an error.
                        if (it != null && it.isSuccess() && it.data != null) {
                            handleResult(it.data!!)
                        } else {
                            handleError()
                        }
                    }
                    onFailure {
                        handleError()
                    }
                }
                .execute()
    }

    private fun handleResult(data: ActiveData) {
        isLoading = false

        // The first page sets the whole-list state; later pages only change the footer.
        if (page == 1) {
            if (data.items.isNullOrEmpty()) {
                view.setListState(1)
                hasMore = false
            } else {
                view.setListState(0)
                view.setItems(data.items!!)

                hasMore = data.hasMore(data.items?.size ?: 0)
            }
        } else {
            if (data.items.isNullOrEmpty()) {
                view.setFootState(false, false, false)
                hasMore = false
            } else {
                // Later pages pass the appendItems result to hasMore, while the first page passes
                // the item count.
                hasMore = data.hasMore(view.appendItems(data.items!!))
            }
        }

        if (hasMore) {
            // Example: page 1 returns items with more available, so page becomes 2 and the next
            // loadNextPage sends pn=2.
            page++
        }

        // Runs after every successful result, so an empty later page's footer call is replaced by
        // this one with hasMore false.
        view.setFootState(true, hasMore, false)
    }

    private fun handleError() {
        // Clearing isLoading allows a retry, and page is left unchanged so the retry asks for the
        // same page.
        isLoading = false

        if (page == 1) {
            view.setListState(2)
        } else {
            view.setFootState(false, false, true)
        }
    }
}
