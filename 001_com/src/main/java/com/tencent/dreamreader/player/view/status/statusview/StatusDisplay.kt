/*
 * Contract for a status panel: an image view plus a tip setter.
 */
package com.tencent.dreamreader.player.view.status.statusview

import android.view.View

/**
 * 状态面板的基本结构，由图片和tips两个view组成
 */
interface StatusDisplay {
    val image: View

    /**
     * 设置状态面板文字显示
     */
    fun setTips(word: String)
}
