/*
 * Fetches pages of the inbox message list by POSTing to a fixed path with the page number under
 * "pn", with caching turned on. loadFirstPage resets the page counter to 1 and stores the refresh
 * listener, while loadNextPage stores the load-more listener and requests whatever page the
 * counter holds. The counter advances only on a non-null success for the expected page, so a
 * failed page is requested again on the next call. Each call replaces the stored listener rather
 * than adding to it.
 */
package com.tencent.dreamreader.components.MyMessage.Message

import com.tencent.dreamreader.components.MyMessage.Message.Model.MessageListModel
import com.tencent.dreamreader.modules.network.RequestFactory

class MessageDataController() {
    private val PAGE_NUMBER_KEY = "pn"
    private var mRefreshListener: DataListener? = null
    private var mLoadMoreListener: DataListener? = null
    /**
     * Next page to request, shared by both load paths; it starts at 1 and is reset to 1 by
     * loadFirstPage.
     */
    private var mNextPn = 1
    fun loadFirstPage(dataListener: DataListener) {
        mNextPn = 1
        mRefreshListener = dataListener
        loadPage(mNextPn)
    }

    fun loadNextPage(dataListener: DataListener) {
        mLoadMoreListener = dataListener
        loadPage(mNextPn)
    }

    /**
     * pn is captured by each request's callbacks and compared with mNextPn when the response
     * arrives, so it decides both staleness and which listener receives the result.
     */
    fun loadPage(pn: Int) {
        RequestFactory
        .post("v1/inbox/message/list")
        .responseType(MessageListModel::class.java)
        .addParam(PAGE_NUMBER_KEY,pn.toString())
        .setCache(true)
        .callback {
            // The first page goes to the refresh listener, later pages to the load-more listener
            setOnSuccess {
                if (it == null) {
                    return@setOnSuccess
                }
                // A response for a page other than the one now expected is stale and is dropped.
                if (pn != mNextPn) {
                    return@setOnSuccess
                }
                if (pn == 1) {
                    mRefreshListener?.onSuccess(it)
                } else {
                    mLoadMoreListener?.onSuccess(it)
                }
                // Incremented only here: after pages 1 and 2 both succeed, mNextPn is 3, and a
                // late second response for page 1 is dropped because 1 no longer equals 3.
                mNextPn++
            }
            setOnFailure {
                // A failure does not advance mNextPn, so a retry asks for the same page again.
                if (pn != mNextPn) {
                    return@setOnFailure
                }
                if (pn == 1) {
                    mRefreshListener?.onError()
                } else {
                    mLoadMoreListener?.onError()
                }
            }
        }
        .execute()
    }

    interface DataListener {
        fun onSuccess(detailData: MessageListModel)

        fun onError()
    }

    companion object {
        private const val TAG = "MessageDataController"
    }
}
