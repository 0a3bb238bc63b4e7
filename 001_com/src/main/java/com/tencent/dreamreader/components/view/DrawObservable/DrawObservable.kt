/*
 * Lets a view hold one DrawListener; setDrawListener replaces any earlier listener instead of
 * adding another.
 */
package com.tencent.dreamreader.components.view.DrawObservable

/**
 * View渲染观察者
 */
interface DrawObservable {

    var mDispatchDrawListener: DrawListener?

    /**
     * 添加DispatchDraw监听器
     */
    fun setDrawListener(listener: DrawListener) {
        mDispatchDrawListener = listener
    }
}
