package com.tencent.dreamreader.player.view.status.statusview

import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus

/**
 * 页面状态面板的结果，对外监听页面状态
 */
interface PageStatusListener {
    /**
     * 页面状态面板变化
     */
    fun onPageStatusChanged(pageStatus: PageStatus)
}
