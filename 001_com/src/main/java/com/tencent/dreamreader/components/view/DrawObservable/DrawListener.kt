package com.tencent.dreamreader.components.view.DrawObservable

import android.view.View

/**
 * View渲染的监听器
 */
interface DrawListener {
    /**
     * 首次渲染
     */
    fun onFirstDraw(view: View)

    /**
     * 后续渲染
     */
    fun onSubsequentDraw(view: View)
}
