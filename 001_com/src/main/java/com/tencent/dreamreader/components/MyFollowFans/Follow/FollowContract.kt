/*
 * Declares the calls a presenter makes on the follow-list screen: switching between loading,
 * empty, error and content states, replacing or appending rows, and driving the footer and refresh
 * state.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow

import com.tencent.dreamreader.components.MyFollowFans.Follow.Model.FollowItem

interface FollowContract {
    /**
     * FollowFragment implements this interface.
     */
    interface View2 {

        /**
         * 展示loading图
         */
        fun showLoading()

        /**
         * 展示空页面
         */
        fun showEmpty()

        /**
         * 出错
         */
        fun showError()

        /**
         * listview需不需要加载更多的方法,并携带表尾的状态
         */
        fun showFootView(addMore: Boolean, action:Boolean)

        /**
         * 设置数据
         */
        fun setData(list: List<FollowItem>)

        /**
         * 添加数据
         */
        fun addData(list: List<FollowItem>)

        /**
         * 设置是否可以触发刷新状态
         */
        fun setLoadMoreEnabled(enabled:Boolean)

        /**
         * 隐藏loading图
         */
        fun showContent()
    }
}
