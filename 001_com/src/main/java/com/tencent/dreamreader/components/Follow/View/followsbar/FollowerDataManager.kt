/*
 * Pages through the follow list endpoint for one FollowBarCallback, tracking the next page number,
 * an in-flight flag and whether the server has more. refresh restarts at page 1 and loadMore
 * continues from pageNum. Both share the loading flag, so only one request runs at a time, and a
 * call made meanwhile is dropped, not queued. onComplete sends page-1 results to showItems, later
 * pages to appendItems, and failures to showFirstPageError or a toast.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.modules.network.process.CompleteCallback
import com.tencent.dreamreader.system.Application
import com.tencent.renews.network.util.NetworkUtils2

/**
 * FollowerBar 网络请求数据管理器
 */
class FollowerDataManager(private val dataCallback: FollowBarCallback):CompleteCallback<FollowBarData>{

    // 数据加载页码
    private var pageNum:Int = 1
    // 是否正在加载
    private var loading = false
    // 是否还有更多数据
    private var hasMore:Boolean = true

    // 刷新数据
    fun refresh() {
        // When offline or already loading it returns without touching pageNum, and no callback
        // follows.
        if(canLoad()){
            pageNum = 1
            loading = true
            requestList()
        }
    }

    // 加载更多
    fun loadMore(){
        // Only loadMore checks hasMore; refresh ignores it, and a successful refresh sets it
        // again.
        if (hasMore && canLoad()) {
            loading = true
            requestList()
        }
    }

    /**
     * 是否可执行网络请求
     */
    private fun canLoad(): Boolean {
        if (!NetworkUtils2.isNetworkAvailable()) {
            // The offline tip is shown on every load attempted without a network, including each
            // scroll-triggered loadMore.
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return false
        }
        return !loading
    }

    /**
     * 发起网络请求
     */
    private fun requestList() {

        RequestFactory.get("v1/listener/lists")
                .parseAs(FollowBarData::class.java)
                .addHeader("pn",this.pageNum.toString())
                .addHeader("anchor_id", LoginManager.getUserInfo()?.userId ?: "")
                .addHeader("order_type", "1")
                .setBooleanOption(true)
                .setCallback {
                    setOnSuccess { this@FollowerDataManager.onComplete(it) }
                    setOnFailure { this@FollowerDataManager.onComplete(null) }
                }

                .execute()
    }

    override fun onComplete(target: FollowBarData?) {
        val datas = target?.data
        // A transport failure (null target) and an errno other than "0" both go to the else
        // branch.
        if (datas != null && target?.errno == "0") {
            hasMore = datas.hasMore()
            if (pageNum == 1) {
                dataCallback.showItems(datas.items ?: arrayListOf())
            } else {
                dataCallback.appendItems(datas.items ?: arrayListOf())
            }
            // Advances only on success: after page 2 succeeds pageNum is 3, and a failed page
            // keeps its number so the next loadMore asks for it again.
            pageNum++
        } else {
            if (pageNum == 1) {
                dataCallback.showFirstPageError()
            } else {
                TipsToast.getInstance().showTipsIfEnabled("加载失败,请重试");
            }
        }
        // Cleared on every outcome, so a failure does not block later loads.
        loading = false
    }
}
