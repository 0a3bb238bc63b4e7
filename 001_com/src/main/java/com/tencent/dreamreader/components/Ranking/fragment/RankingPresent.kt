/*
 * Decides what a RankingView shows for one page type, using state from the RankingPageLoader that
 * RankingDataManager keeps for that type. The view is updated only after the loader has reported
 * data and the view has said it is visible, in either order. loadNextPage asks the loader for
 * more, and release detaches the callback and clears the manager's loaders.
 */
package com.tencent.dreamreader.components.Ranking.fragment

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.Ranking.data.RankingPageLoader
import com.tencent.dreamreader.components.Ranking.data.RankingDataManager
import com.tencent.news.utils.lang.CollectionUtil

class RankingPresent(private val pageType: String, private val mIView: RankingView) {
    private val mDataControl: RankingPageLoader by lazy {
        RankingDataManager.instance.getOrCreateLoader(pageType)
    }

    private var isVisible = false
    private var isDataReady = false

    /**
     * Touching mDataControl here fetches or creates the loader as soon as the presenter is built.
     * Each callback marks the data ready and redraws.
     */
    init {
        mDataControl.setDataCallback({
            isDataReady = true
            refreshView()
        })
    }

    fun onVisible() {
        isVisible = true
        refreshView()
    }

    private fun refreshView() {
        if (isDataReady && isVisible) {
            // A failure with isFirstPageLoaded true replaces the whole list with the error view.
            // Any other failure shows a toast and only marks the footer as failed, keeping the
            // rows already shown.
            if (mDataControl.loadFailed) {
                if (mDataControl.isFirstPageLoaded()) {
                    mIView.showError(mDataControl.errorMessage)
                } else {
                    TipsToast.getInstance().showTips(mDataControl.errorMessage)
                    mIView.onLoadComplete(mDataControl.hasMore, mDataControl.loadFailed)
                }
            } else {
                mIView.showLoadMore(true)
                mIView.onLoadComplete(mDataControl.hasMore, mDataControl.loadFailed)
                if (CollectionUtil.isEmpty(mDataControl.items)) {
                    mIView.showEmpty()
                } else {
                    // The reader's rank is offered only when isFirstPageLoaded is true, and before
                    // the list is set, which the delay in showMyRank relies on.
                    if (mDataControl.isFirstPageLoaded()) {
                        mIView.showMyRank(mDataControl.myRank)
                    }
                    mIView.showRankingList(mDataControl.items)
                }
            }
        }
    }

    fun loadNextPage(showLoadingState: Boolean) {
        // Either shows the loading state or updates the footer before the next page is requested.
        if (showLoadingState) {
            mIView.showLoading()
        } else {
            mIView.onLoadComplete(mDataControl.hasMore, false)
        }
        mDataControl.loadNextPage()
    }

    fun release() {
        mDataControl.clearDataCallback()
        RankingDataManager.instance.clearLoaders()
    }
}
