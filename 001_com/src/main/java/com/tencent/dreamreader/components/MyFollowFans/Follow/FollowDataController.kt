package com.tencent.dreamreader.components.MyFollowFans.Follow

import com.tencent.dreamreader.components.MyFollowFans.Follow.Model.FollowListModel
import com.tencent.dreamreader.modules.network.RequestFactory

class FollowDataController constructor(anchorId: String) {
    private val anchorIdKey = "anchor_id"
    private val pageNumKey = "pn"
    private var anchorId:String = anchorId
    /**
     * page is the next page to request. It starts at 1 and is set to one past the page of each
     * non-null response.
     */
    private var page: Int = 1
    private var refreshListener: DataListener? = null
    private var moreListener: DataListener? = null

    companion object {
        private val TAG = "MessageDataController"
    }

    fun refresh(dataListener: DataListener) {
        page = 1
        refreshListener = dataListener
        requestPage(page)
    }

    fun loadMore(dataListener: DataListener) {
        // Load more is ignored until a first page has loaded, because page only moves past 1 after
        // a successful response.
        if (page == 1) {
            return
        }
        moreListener = dataListener
        requestPage(page)
    }

    fun requestPage(pageNum:Int) {
        RequestFactory.post("v1/listener/lists")
                .parseAs(FollowListModel::class.java)
                .addParam(pageNumKey, pageNum.toString())
                .addParam(anchorIdKey, anchorId)
                .setCache(true)
                .setCallback {
                    // The listener is chosen from the requested page number, so page 1
                    // answers go to refreshListener and later pages go to moreListener.
                    setOnSuccess{ model ->
                        if (model != null){
                            if (pageNum == 1) {
                                refreshListener?.onSuccess(model)
                            } else {
                                moreListener?.onSuccess(model)
                            }
                            // Only a non-null model advances the page. A failure or null model
                            // leaves page as is, so the same page is requested again.
                            page = pageNum + 1
                        }
                    }
                    setOnFailure {
                        if (pageNum == 1) {
                            refreshListener?.onError()
                        } else {
                            moreListener?.onError()
                        }
                    }
                }
                .execute()
    }

    interface DataListener {
        fun onSuccess(model: FollowListModel)
        fun onError()
    }

}
