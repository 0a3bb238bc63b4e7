/*
 * Extends a pull-to-refresh container so its loading, error and empty views reach from the
 * container's top on screen to the bottom of the screen. Each show method sets that height first
 * and then calls the parent version. The height is measured once and cached.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.news.utils.platform.PlatformUtil

class CpHomePagePullFrameLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttrs :Int = 0)
    : PullToRefreshRecyclerFrameLayout(context, attributeSet, defStyleAttrs){

    /**
     * -1 means not yet measured; once set it is never measured again.
     */
    private var availableHeight = -1

    override fun showLoading(isFirstEnter: Boolean) {
        setViewHeight(mLoadingLayout)
        super.showLoading(isFirstEnter)
    }

    override fun showError() {
        setViewHeight(mErrorLayout)
        super.showError()
    }

    override fun showEmpty() {
        setViewHeight(mEmptyLayout)
        super.showEmpty()
    }

    // Stretches the given view from this layout's top on screen to the bottom of the screen
    private fun setViewHeight(view: View){

        if(availableHeight == -1){
            val location = IntArray(2)
            getLocationOnScreen(location)
            // A top of 0 is treated as not yet positioned, so nothing is cached and the next call
            // measures again. Example: screen height 1920 and top at 300 give 1620.
            if(location[1] != 0){
                availableHeight = PlatformUtil.getScreenHeight() - location[1]
            }
        }

        if(availableHeight != -1){
            // Writes into the view's current layout params, so the view must already have params
            // when this runs.
            view.layoutParams.height = availableHeight
            view.postInvalidate()
        }
    }

}
