/*
 * Connects a CpHomePageContract view to a CpHomeDataController built for the given anchor. The
 * constructor installs the controller's three callbacks, so every result comes back as view calls.
 * refresh and loadMore start list requests through addListener and removeListener, and
 * loadAnchorInfo fetches the profile. The presenter keeps its own anchor info, which a successful
 * profile fetch replaces and updateFollowState edits. release drops the callbacks.
 */
package com.tencent.dreamreader.components.CpHomePage

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoModel
import com.tencent.dreamreader.components.CpHomePage.Model.CpHomePageListModel
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.lang.ListUtils
import com.tencent.renews.network.util.NetworkUtils2

class CpHomePagePresenter(val view: CpHomePageContract.CpHomePageView, anchorInfo: AnchorInfoData) {

    private var anchorInfo: AnchorInfoData = anchorInfo
    val dataController = CpHomeDataController(anchorInfo.user_id,anchorInfo.user_name)
    init {
        bindMainListCallback()
        bindMoreListCallback()
        bindAnchorCallback()
    }

    private fun bindMainListCallback() {
        dataController.mainListCallback = object : CpHomeDataController.ListCallback {
            override fun onSuccess(response: CpHomePageListModel) {
                // An empty first page shows the empty state. Otherwise the controller's whole list
                // is shown, which after a refresh holds only page 1.
                if (!ListUtils.isEmpty(response.data?.items)) {
                    view.showContent()
                    view.showItems(dataController.getItems())
                } else {
                    view.showEmpty()
                }
                // Loading is hidden only once no more pages remain. A response with null data
                // leaves the loading indicator unchanged.
                if (response.data != null) {
                    if (!dataController.hasMore) {
                        view.hideLoading()
                    }
                }
            }

            override fun onError() {
                view.setErrorVisible(true)
            }
        }
    }

    private fun bindMoreListCallback() {
        dataController.moreListCallback = object : CpHomeDataController.ListCallback {
            override fun onSuccess(response: CpHomePageListModel) {
                if (!ListUtils.isEmpty(response.data?.items)) {
                    // Only the new page's items are appended, because the view already shows the
                    // earlier ones.
                    view.appendItems(response.data?.items!!.toMutableList())
                }
                if (response.data != null) {
                    if (!dataController.hasMore) {
                        view.hideLoading()
                    }
                }
            }

            override fun onError() {
                view.setErrorVisible(false)
            }
        }
    }

    /**
     * 保证更新的是当前页面的anchor
     */
    fun updateFollowState(id: String, value: Int) {
        val anchorInfo: AnchorInfoData = anchorInfo
        if (id == anchorInfo.user_id) {
            anchorInfo.relation_status = value
            // 0 decrements the follower count. 1 increments it unless LoginManager already
            // reports the anchor as followed. Any other value only sets relation_status.
            when (value) {
                0 -> {
                    anchorInfo.reduceFollowerCount()
                }
                1 -> {
                    // 避免重复增加关注数
                    if (!LoginManager.isFollowing(anchorInfo.user_id)) {
                        anchorInfo.addFollowerCount()
                    }
                }
                else -> {}
            }
            view.showAnchorInfo(anchorInfo)
        }
    }

    private fun bindAnchorCallback() {
        dataController.anchorCallback = object : CpHomeDataController.AnchorCallback {
            override fun onSuccess(response: AnchorInfoModel) {
                response.errno.apply {
                    // A nonzero errno keeps the previous info but flags it as a virtual user, so
                    // the view still has something to show.
                    if (response.errno == 0) {
                        anchorInfo = response.data
                        view.showAnchorInfo(response.data)
                    } else {
                        anchorInfo.run { is_virtual_user = true }
                        view.showAnchorInfo(anchorInfo)
                    }
                }
            }

            // A failed request leaves the shown anchor info unchanged.
            override fun onError() {}
        }
    }

    /**
     * 加载Anchor信息
     */
    fun loadAnchorInfo() {
        dataController.requestAnchorInfo()
    }

    /**
     * 刷新列表数据
     */
    fun refresh() {
        // Without a network connection, the refresh stops with an error in refresh mode and no
        // request is sent.
        if (!NetworkUtils2.isNetworkAvailable(true)) {
            TipsToast.getInstance().showTipsIfEnabled(
                Application.getInstance().resources.getString(R.string.di)
            )
            view.setErrorVisible(true)
            return
        }
        view.showLoading()
        // Passing null to addListener acts as the refresh trigger: the controller resets to page 1
        // and requests it.
        dataController.addListener(null)
    }

    fun loadMore() {
        // When no pages remain, the loading footer is hidden and no request is made.
        if (dataController.hasMore) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                TipsToast.getInstance().showTipsIfEnabled(
                    Application.getInstance().resources.getString(R.string.di)
                )
                view.setErrorVisible(false)
                return
            }
            // Passing null to removeListener requests the next page.
            dataController.removeListener(null)
        } else {
            view.hideLoading()
        }
    }

    fun release() {
        dataController.release()
    }
}
