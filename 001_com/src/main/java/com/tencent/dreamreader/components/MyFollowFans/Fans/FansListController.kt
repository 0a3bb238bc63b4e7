/*
 * Requests one anchor's follower list page by page through a POST to v1/follower/lists and routes
 * each answer to a refresh or a load-more listener. A refresh resets the page to 1 and bumps a
 * generation counter. Each request captures the generation and page it was sent with, so a success
 * is delivered only if no newer refresh has started, and it then advances the page past the one
 * just received. Load-more reuses the current page, which is meaningful only after a refresh has
 * succeeded.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans

import com.tencent.dreamreader.components.MyFollowFans.Fans.Model.FansListModel
import com.tencent.dreamreader.modules.network.RequestFactory

/**
 * Description: <FansListController><br>
 */
class FansListController(private var anchorId: String) {
    companion object {
        private val TAG: String = "MessageDataController"
    }

    interface DataListener {

        fun onSuccess(model: FansListModel)

        fun onError()
    }

    // 刷新监听
    private var refreshListener: DataListener? = null
    // 加载监听
    private var loadMoreListener: DataListener? = null
    // 页码
    private val pageNumKey = "pn"
    private val anchorIdKey = "anchor_id"

    /**
     * Next page to request; it stays 1 until a first-page answer arrives.
     */
    private var page = 1

    // Bumped by every refresh; answers to older requests are dropped.
    private var generation = 0

    fun refresh(dataListener: DataListener) {
        page = 1
        generation++
        refreshListener = dataListener
        requestList(page)
    }

    fun loadMore(dataListener: DataListener) {
        // While page is 1, no first page has been received or a refresh has just reset it.
        // Load-more is then ignored rather than asking for page 1 and sending the answer to the
        // refresh listener.
        if (page == 1) return
        loadMoreListener = dataListener
        requestList(page)
    }

    private fun requestList(page: Int) {
        val gen = generation
        RequestFactory.post("v1/follower/lists")
                .parseAs(FansListModel::class.java)
                .addParam(pageNumKey, page.toString())
                .addParam(anchorIdKey, anchorId)
                .setAsync(true)
                .configure {
                    setOnSuccess {
                        // Null bodies and answers from before the latest refresh are dropped
                        // without calling either listener.
                        if (it != null && gen == generation) {
                            // Routing uses the page this request asked for. Page 1 means
                            // the answer goes to the refresh listener.
                            if (page == 1) {
                                refreshListener?.onSuccess(it)
                            } else {
                                loadMoreListener?.onSuccess(it)
                            }
                            // For example, a successful page 2 answer sets the next page to 3.
                            this@FansListController.page = page + 1
                        }
                    }
                    // Failures leave the page counter unchanged, so a retry asks for the same
                    // page.
                    setOnFailure {
                        if (page == 1) {
                            refreshListener?.onError()
                        } else {
                            loadMoreListener?.onError()
                        }
                    }
                }.execute()
    }


}
