/*
 * Callback the pull layout invokes when a release passes the refresh height.
 */
package com.tencent.dreamreader.components.view.pullRefreshLayout

/**
 * 刷新的回调接口
 */
interface RefreshListener {
    fun onRefresh()
}
