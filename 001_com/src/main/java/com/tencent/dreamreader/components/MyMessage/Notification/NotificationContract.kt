package com.tencent.dreamreader.components.MyMessage.Notification

import com.tencent.dreamreader.components.MyMessage.Notification.Model.NotificationItem

/**
 * Description: 通知列表MVP接口
 */
interface NotificationContract {
    /**
     * 通知列表界面
     */
    interface NotificationContractView {
        /**
         * 显示空数据
         */
        fun showEmpty()

        /**
         * 显示加载
         */
        fun showLoading()

        /**
         * 显示错误信息
         */
        fun showError()

        /**
         * 显示刷新数据
         */
        fun showRefreshData(data: List<NotificationItem>)

        /**
         * 设置是否允许加载更多
         */
        fun setLoadMoreEnabled(enable: Boolean)

        /**
         * 网络请求结束
         */
        fun onRequestFinished(hasMore: Boolean, isFailed: Boolean)

        /**
         * 显示更多的数据
         */
        fun showMoreData(data: List<NotificationItem>)

        /**
         * 显示内容
         */
        fun showContent()
    }
}
